/*
 * Turns the web page's validation-success call into an AccountEvent on the default EventBus. The
 * event type is chosen from where the validation started, or else from the type string.
 */
package com.velmefen.seeyou.account.safe.control;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户验证成功后被调JS
 */
@Keep
public class UserValidateH5Callback {
    public void validateSuccess(String from, String type) {
        // from takes priority: "from_register" gives 14 and "from_bindphone" gives 15, and type is
        // then ignored.
        if (TextUtils.equals("from_register", from)) {
            //注册结束
            AccountEvent accountEvent = new AccountEvent(14);
            EventBus.getDefault().post(accountEvent);
        } else if (TextUtils.equals("from_bindphone", from)) {
            AccountEvent accountEvent = new AccountEvent(15);
            EventBus.getDefault().post(accountEvent);
        } else {
            // For other from values, type "1", "2" or "3" maps to 17, 18 or 19; from "x" with type
            // "2" posts 18.
            if (!StringUtils.isEmpty(type)) {
                int eventType = 0;
                switch (type) {
                    case "1":
                        eventType = 17;
                        break;
                    case "2":
                        eventType = 18;
                        break;
                    case "3":
                        eventType = 19;
                        break;
                }
                // Any other type leaves eventType at 0, and nothing is posted.
                if(eventType == 0) {
                    return;
                }
                AccountEvent accountEvent = new AccountEvent(eventType);
                EventBus.getDefault().post(accountEvent);
            }
        }
    }
}
