package com.oblatia.framework.ui.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Payment: the payment apps are not here, so an order ends unpaid with the app's answer code. */
@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {

    @Test
    public void alipayOrdersAnswerCancelled_wechatOrdersAnswerNotInstalled() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SubmitOrderModel> results = new ArrayList<>();
        List<String> wechatResults = new ArrayList<>();
        PayResultManager.getInstance().addListener(PayController.TYPE_WECHAT, result -> wechatResults.add(result.getErrorCode()));

        SubmitOrderModel alipay = new SubmitOrderModel();
        alipay.order_info = "order";
        PayController.getInstance().pay(activity, PayController.TYPE_ALIPAY, alipay, results::add);
        SubmitOrderModel wechat = new SubmitOrderModel();
        wechat.appId = "wx";
        PayController.getInstance().pay(activity, PayController.TYPE_WECHAT, wechat, results::add);

        assertEquals(2, results.size());
        assertEquals(-2, results.get(0).out_trade_no);
        assertEquals(-3, results.get(1).out_trade_no);
        assertEquals("-1", wechatResults.get(0));
    }
}
