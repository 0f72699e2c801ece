/*
 * Dispatches a Message by its what code and returns the answer as a boolean. The status queries
 * read a flag from FrameMonitorState. A drop message is unpacked from its Bundle and becomes a
 * JSON detail that is handed to DefaultEventListener. init keeps only the application context, so
 * the caller's activity is not held.
 */
package com.oblatia.monitor.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.oblatia.monitor.DefaultEventListener;
import com.oblatia.monitor.bean.DropFramesBean;
import com.oblatia.monitor.common.FlagConstants;
import com.oblatia.monitor.impl.FrameMonitorState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the frame monitor's messages in its own process: 2 (is it active) and 3 (is it
 * monitoring) from whether it was started, 4 (a frame dropped, its DropFramesBean under
 * "dropframesbean") by reporting the drop as the event "apm_frame" to the event listener.
 */
public class MessageHandler {
    public static final int MSG_IS_ACTIVE = 2;
    public static final int MSG_IS_MONITORING = 3;
    public static final int MSG_DROP_FRAME = 4;
    public static final String EVENT_DROP_FRAME = "apm_frame";

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean send(Message message) {
        switch (message.what) {
            case MSG_IS_ACTIVE:
            case MSG_IS_MONITORING:
                // Both status codes give the same answer: whether FLAG_BIT4 is set.
                return FrameMonitorState.getInstance().contains(FlagConstants.FLAG_BIT4);
            case MSG_DROP_FRAME:
                Bundle bundle = (Bundle) message.obj;
                // Setting the bean's class loader lets getParcelable rebuild DropFramesBean from a
                // Bundle that was filled elsewhere.
                bundle.setClassLoader(DropFramesBean.class.getClassLoader());
                DropFramesBean bean = bundle.getParcelable("dropframesbean");
                if (bean == null) {
                    return false;
                }
                try {
                    JSONObject detail = new JSONObject();
                    // frameCostTime is in nanoseconds; integer division keeps whole milliseconds,
                    // e.g. 52,340,000 becomes 52.
                    detail.put("cost", bean.frameCostTime / 1000000);
                    detail.put("time", bean.happensTime);
                    detail.put("page", bean.topActivityName);
                    detail.put("foreground", bean.isForeground);
                    DefaultEventListener.getInstance().onEvent(EVENT_DROP_FRAME, detail.toString());
                    return true;
                } catch (JSONException e) {
                    // A failed put returns false, as do a missing bean and an unknown code.
                    return false;
                }
            default:
                return false;
        }
    }
}
