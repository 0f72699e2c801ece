package com.oblatia.common.bar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home nav bar (J70): the bar's own views show the unread count, the sign dot and the search words. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavBarTest {

    @Test
    public void theBarShowsUnreadCountSignDotAndSearchWord() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeNavBar bar = new HomeNavBar(activity, false);
        try {
            HomeNavMsgBoxView box = bar.getLeftMsgBoxView();
            box.updateBadge(150, false);
            assertEquals(View.VISIBLE, box.getPointView().getVisibility());
            assertEquals("99+", box.getPointView().getText().toString());
            box.updateBadge(0, true);
            assertEquals("", box.getPointView().getText().toString());
            assertEquals(View.VISIBLE, box.getPointView().getVisibility());
            bar.requestUnreadCount();
            assertEquals(View.GONE, box.getPointView().getVisibility());

            bar.setQiandaoReddotVisibile(false);
            assertEquals(View.VISIBLE, bar.getIv_qiandaoreddot().getVisibility());
            bar.setQiandaoReddotVisibile(true);
            assertEquals(View.GONE, bar.getIv_qiandaoreddot().getVisibility());

            bar.setTvSearchKeyword("孕期食谱");
            assertEquals("孕期食谱", bar.getKeyWord());
        } finally {
            EventBus.getDefault().unregister(bar);
        }
    }
}
