/*
 * Singleton glue between the push SDK, the socket client and user login. initPush builds SDK
 * parameters from a Bundle and routes the SDK init call through an AspectJ closure instead of
 * calling it directly. registerCallbacks wires SDK events. bindUserAlias ties the device to the
 * signed-in user whenever a registration id arrives or a LoginEvent is posted. Socket pushes go to
 * a processor tagged with their client type.
 */
package com.oblatia.taking.doctor.message;

import android.content.Intent;
import android.os.Bundle;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.PushSDKInitParams;
import com.oblatia.pushsdk.callback.IPushCallback;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.socketsdk.SocketManagerHelper;
import com.oblatia.taking.doctor.message.manager2.MessageManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushWapper {
    private static final String TAG = "PushWapper";
    // Join point of the PushSDK init call, handed to the SDK init aspect
    private static JoinPoint.StaticPart initStaticPart = null;

    static {
        // Built once, before initPush can create any join point from it.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("PushWapper.java", PushWapper.class);
        // Describes the call PushSDK.init(PushSDKInitParams params) returning void.
        initStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("21", "init", "com.oblatia.pushsdk.PushSDK", "com.oblatia.pushsdk.PushSDKInitParams", "params", "",
                        "void"), 53);
    }

    public static PushWapper getInstance() {
        return PushWapper.SingletonHolder.INSTANCE;
    }

    static class SingletonHolder {
        static PushWapper INSTANCE = new PushWapper();
    }

    /**
     * The client type becomes the processor's source, so non-click messages face the channel check
     * in process.
     */
    private void handleSocketPush(int clientType, Intent intent) {
        PushMsgModel msg =
                (PushMsgModel) intent.getSerializableExtra("socket_data");
        XiaomiProcessor processor = new XiaomiProcessor(msg);
        processor.setSource(clientType);
        processor.handle();
    }

    /**
     * Called from PushInitClosure.run, which is the only caller shown.
     */
    static final void proceedInit(PushWapper wrapper, PushSDK pushSdk, PushSDKInitParams config, JoinPoint point) {
        pushSdk.init(config);
    }

    public void initPush(Bundle meta) {
        try {
            try {
                // A missing key yields null, which is passed to the builder as is.
                String xiaomiAppId = meta.getString("xiaomi-appid");
                String xiaomiAppKey = meta.getString("xiaomi-appkey");
                String oppoAppKey = meta.getString("oppo-appkey");
                String oppoSecret = meta.getString("oppo-appsecret");
                PushSDK pushSdk = PushSDK.getInstance();
                PushSDKInitParams config = PushSDKInitParams.builder()
                        .setXiaomiAppId(xiaomiAppId)
                        .setXiaomiAppKey(xiaomiAppKey)
                        .setOppoAppKey(oppoAppKey)
                        .setOppoSecret(oppoSecret)
                        .build();
                // The init call runs through the SDK init aspect
                JoinPoint point = Factory.makeJP(initStaticPart, this, pushSdk, config);
                AspectjUtil util = AspectjUtil.aspectOf();
                // The order must match the indices PushInitClosure.run reads: wrapper, SDK,
                // params, join point.
                Object[] state = {this, pushSdk, config, point};
                util.handleSDKInit(new PushInitClosure(state).linkClosureAndJoinPoint(4112));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, and its declared return type
            // just lets this line be written as a throw.
            throw sneakyThrow(thrown);
        }
    }

    public void registerCallbacks() {
        PushSDK.getInstance().setCallback(new IPushCallback() {
            @Override
            public void onRegIdReceived(String regId) {
                // The token is stored before binding, and binding is tried again on every login
                // event.
                MessageManager.getInstance().setDeviceToken(regId);
                bindUserAlias();
            }

            @Override
            public void onAliasSet(int errorCode, String alias) {

            }

            @Override
            public void onPushMessage(int clientType, PushMsgModel msg) {

            }

            @Override
            public void onIntentMessage(int clientType, Intent intent) {
                handleSocketPush(clientType, intent);
            }
        });

        PushSDK.getInstance().registerPushReceiver();
    }

    public void bindUserAlias() {
        long uid = UserManager.getInstance().getUserId();
        // A uid of zero or below means nobody is signed in, so neither the push user nor the
        // socket login is set.
        if (uid <= 0) {
            return;
        }
        PushSDK.getInstance().registerUser(uid,ConfigManager.getInstance(AppContextHolder.getContext()).getEnvironment());
        SocketManagerHelper.getInstance().login(uid);
    }


    /**
     * Runs on the main thread and is only reached because the constructor registered this instance
     * with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event){
        bindUserAlias();
        MessageManager.getInstance().onLogin();
    }

    private PushWapper() {
        // Registering here means the single instance receives LoginEvent from the first
        // getInstance call on.
        EventBus.getDefault().register(this);
    }

    // Rethrows what the aspect may throw without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
