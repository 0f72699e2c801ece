/*
 * Payment contract shadowed as "ZfbPayProtocol": handleZfb takes the activity, the order and a
 * callback for the outcome.
 */
package com.oblatia.framework.ui.protocol;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.pay.SubmitOrderCallback;
import com.oblatia.framework.ui.pay.SubmitOrderModel;

/**
 * 支付宝支付
 */
@ProtocolShadow("ZfbPayProtocol")
public interface IZfbPayStub {

	void handleZfb(Activity context, SubmitOrderModel submitOrderModel,
				   SubmitOrderCallback callback);

}
