package com.quavolix.android.react;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.soloader.SoLoader;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/**
 * A ReactApplicationContext as a running instance hands its modules and view managers: no JS engine
 * runs on the JVM, so the context gets a catalyst instance that answers nothing (null, false, 0),
 * and SoLoader runs in its test mode (native libraries count as loaded; none is called).
 */
public class ReactContexts {

    @SuppressWarnings("unchecked")
    private static <T> T nothing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("getReactQueueConfiguration")) {
                return nothing(ReactQueueConfiguration.class);
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? false : r == int.class || r == long.class ? 0 : null;
        });
    }

    public static ReactApplicationContext application() {
        SoLoader.setInTestMode();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance(nothing(CatalystInstance.class));
        return context;
    }

    public static ThemedReactContext themed() {
        ReactApplicationContext context = application();
        return new ThemedReactContext(context, context);
    }
}
