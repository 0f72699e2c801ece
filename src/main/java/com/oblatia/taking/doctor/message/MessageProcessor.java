/*
 * Turns an incoming push message into a stored message record and routes it by its leap type. A
 * subclass supplies pushMsg and context and implements handle, while process is the shared path.
 * process first filters by delivery source against a remote config switch, then builds a
 * MessageDO, drops SKIP messages, and saves and/or adapts the record. Saving goes through
 * AsyncTaskHelper and, on success, posts a MessageUpdateEvent on EventBus.
 */
package com.oblatia.taking.doctor.message;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.ui.configlist.ConfigListManager;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.period.base.model.YoumaType;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.taking.doctor.message.db.MessageDO;
import com.oblatia.taking.doctor.message.db.MessageDatabase;
import com.oblatia.taking.doctor.message.event.MessageUpdateEvent;
import com.oblatia.taking.doctor.message.manager2.MessageManager;
import com.oblatia.taking.doctor.message.model.MessageAdapterModel;
import com.oblatia.taking.doctor.message.model.MessageModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class MessageProcessor {
    private static final String TAG = "MsgProcessor";

    protected PushMsgModel pushMsg;
    protected Context context;

    /**
     * -1 means no source was set, which makes process skip the channel check, so setSource must
     * run before process for the check to apply.
     */
    private int source = -1;

    public abstract void handle();

    /**
     * onExcute returns the insert's boolean, or false if it threw, and onFinish receives it. Only
     * a successful insert logs success and posts the update event carrying this same record.
     */
    private void saveMessage(final MessageDO message) {
        AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {

            @Override
            public Object onExcute() {
                boolean result = false;
                try {
                    result = MessageDatabase.getInstance().insert(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onFinish(Object obj) {
                boolean isSuccess = (boolean) obj;
                if (isSuccess) {
                    LogUtils.info(TAG, "add message success");
                    // 通知更新消息中心
                    EventBus.getDefault().post(new MessageUpdateEvent(new MessageModel(message)));
                } else {
                    LogUtils.warn(TAG, "add message fail");
                }
            }
        });
    }

    /**
     * Reads data.confList.show_tcpormi_switch.list.show_tcp_switch from the config JSON, and only
     * the value 1 counts as on. An empty config, a missing level (whose null throws inside the
     * try) or a parse error all yield false.
     */
    private boolean isTcpSwitchOn() {
        boolean isOn = false;
        String json = new ConfigListManager().getConfig();
        if (StringUtils.isNotEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                isOn = obj.optJSONObject("data").optJSONObject("confList").optJSONObject("show_tcpormi_switch").optJSONObject("list").optInt("show_tcp_switch") == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOn;
    }

    private void adaptMessage(MessageDO mdo, int source) {
        try {
            new MessageAdapterModel(mdo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs pushMsg and context set, and copies the push fields into a new record tagged with the
     * current user id and app version code. Only UPDATE messages take updates from the raw JSON's
     * updates field (0 if absent), and every other type gets 1. If that JSON fails to parse,
     * setUpdates is never called.
     */
    public MessageDO createMessageDO() {
        MessageDO mdo = new MessageDO();
        mdo.setName("");
        mdo.setPushType(pushMsg.getPushType());
        mdo.setLeapType(pushMsg.getLeapType());
        mdo.setOriginalData(pushMsg.getJsonStringBase64());
        mdo.setSn(pushMsg.getMsgSn());
        mdo.setType(pushMsg.getType());
        mdo.setIcon(pushMsg.getIcon());
        mdo.setUserId(getUserId());
        mdo.setMessageId(pushMsg.getMsgId());
        if (mdo.getType() == YoumaType.UPDATE) {
            try {
                mdo.setUpdates(new JSONObject(pushMsg.jsonString).optInt("updates"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mdo.setUpdates(1);
        }
        mdo.setVersionCode(AppInfoUtil.getVersionCode(context));
        return mdo;
    }

    public int getSource() {
        return source;
    }

    public int getUserId() {
        return UserController.getInstance().getUserId(context);
    }

    public void process() {
        LogUtils.warn(TAG, "Socket execute push arrive");
        // The log messages treat source 8 as the TCP channel. With the switch on only source 8
        // passes, and with it off source 8 is dropped and the rest pass. For example, switch on
        // and source 3 returns at the first check.
        if (source != -1) {
            boolean isTcpSwitch = isTcpSwitchOn();
            if (isTcpSwitch && source != 8) {
                LogUtils.warn(TAG, "启用TCP通道，但数据来源不是TCP通道");
                return;
            }
            if (!isTcpSwitch && source == 8) {
                LogUtils.warn(TAG, "关闭TCP通道，但数据来源是TCP通道");
                return;
            }
        }
        int leapType = pushMsg.getLeapType();
        MessageDO mdo = createMessageDO();
        // SKIP records are neither saved nor adapted.
        if (mdo.getType() == YoumaType.SKIP) {
            return;
        }
        // Leap type 1 saves and also adapts when MessageManager is not active, 2 only adapts, and
        // 3 only saves. Any other value does nothing.
        switch (leapType) {
            case 1:
                saveMessage(mdo);
                if (!MessageManager.getInstance().isActive()) {
                    adaptMessage(mdo, getSource());
                }
                break;
            case 2:
                adaptMessage(mdo, getSource());
                break;
            case 3:
                saveMessage(mdo);
                break;
        }
    }

    public void setSource(int source) {
        this.source = source;
    }
}
