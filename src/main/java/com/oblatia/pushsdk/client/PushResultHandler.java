/*
 * Turns push client feedback into stored state and dispatcher events, through two listener objects
 * that share private handlers. The main listener also steers channel choice via PushManager after
 * registration and alias results; the silent listener only runs the handlers. Both read the
 * LocalPushStore given to the constructor at call time, since the listeners are built as field
 * initializers before the constructor assigns it.
 */
package com.oblatia.pushsdk.client;

import com.oblatia.pushsdk.PushManager;
import com.oblatia.pushsdk.callback.PushCallbackDispatcher;
import com.oblatia.pushsdk.callback.PushClientListener;
import com.oblatia.pushsdk.store.LocalPushStore;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

public class PushResultHandler {
    public PushClientListener mainListener = new PushClientListener() {

        @Override
        public void onRegisterSuccess(String cid, int clientType) {
            try {
                handleRegisterSuccess(cid, clientType);
                // Runs only after the regId is saved and dispatched; an exception in the handler
                // skips this call.
                PushManager.getInstance().initBackupChannel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRegisterFailed(String errorMessage, int clientType) {
            try {
                handleRegisterFailed(errorMessage, clientType);
                // Applies only to a non-main channel: with main type 1 and a failing backup type
                // 3, the current type is reset to 1 before initBackupChannel runs.
                if (clientType != pushSettings.getMainPushType()) {//备用通道注册失败时，必须换主通道
                	pushSettings.setCurrentPushType(pushSettings.getMainPushType());
                    PushManager.getInstance().initBackupChannel();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessageArrived(PushMsgModel pushMsgModel, int clientType) {
            try {
                handleMessage(pushMsgModel, clientType);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onAliasSuccess(String alias, int clientType) {
            try {
                handleAliasSuccess(alias, clientType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAliasFailed(String alias, int clientType) {
            try {
                handleAliasFailed(alias, clientType);
                // Unlike registration failure, the current push type is left unchanged here.
                if (clientType != pushSettings.getMainPushType()) {
                    PushManager.getInstance().initBackupChannel();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reports results without calling PushManager's initBackupChannel, so no channel switching
     * follows. Only onRegisterSuccess adds its own catch; handleMessage catches internally, while
     * the alias and failure handlers pass exceptions to the caller.
     */
    public PushClientListener silentListener = new PushClientListener() {

        @Override
        public void onRegisterSuccess(String cid, int clientType) {
            try {
                handleRegisterSuccess(cid, clientType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessageArrived(PushMsgModel pushMsgModel, int clientType) {
            handleMessage(pushMsgModel, clientType);
        }

        @Override
        public void onAliasSuccess(String alias, int clientType) {
            handleAliasSuccess(alias, clientType);
        }

        @Override
        public void onAliasFailed(String alias, int clientType) {
            handleAliasFailed(alias, clientType);
        }

        @Override
        public void onRegisterFailed(String errorMessage, int clientType) {
            handleRegisterFailed(errorMessage, clientType);
        }
    };
    private LocalPushStore pushSettings;

    public PushResultHandler(LocalPushStore pushSettings) {
        this.pushSettings = pushSettings;
    }

    private void handleMessage(PushMsgModel pushMsgModel, int clientType) {
        try {
            // A null pushMsgModel throws here and is caught, so nothing is dispatched.
            LogUtils.log("PushSDK", "渠道<" + clientType + ">的消息到达： " + pushMsgModel.getJsonString());
            PushCallbackDispatcher.getInstance().dispatchMessage(clientType, pushMsgModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleRegisterFailed(String error, int clientType) {
        LogUtils.log("PushSDK", "渠道<" + clientType + ">regID注册失败" + (StringUtils.isNotEmpty(error) ? " 错误信息：" + error : ""));
    }

    private void handleRegisterSuccess(String cid, int clientType) {
        LogUtils.log("PushSDK", "渠道<" + clientType + ">注册成功 regId：" + cid);
        // The client's id is stored under its type, and listeners receive whatever getRegId
        // returns after the save rather than cid itself.
        pushSettings.saveRegId(clientType, cid);
        PushCallbackDispatcher.getInstance().dispatchRegId(pushSettings.getRegId());
    }

    private void handleAliasFailed(String alias, int clientType) {
        // The second argument carries error text from onAliasFailed, not an alias; it is appended
        // only when non-empty.
        LogUtils.log("PushSDK", "渠道<" + clientType + ">设置别名失败" + (StringUtils.isNotEmpty(alias) ? " 错误信息：" + alias : ""));
    }

    private void handleAliasSuccess(String alias, int clientType) {
        LogUtils.log("PushSDK", "渠道<" + clientType + ">设置别名成功：" + alias);
        PushCallbackDispatcher.getInstance().dispatchAliasSet(clientType, alias);
        // Runs after the alias has been dispatched to every callback.
        PushManager.getInstance().registerNewUser();
    }
}
