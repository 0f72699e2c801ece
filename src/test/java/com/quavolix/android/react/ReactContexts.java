package com.quavolix.android.react;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.soloader.SoLoader;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ReactApplicationContext as a running instance hands its modules and view managers. No JS engine
 * runs on the JVM, so SoLoader runs in its test mode (native libraries count as loaded; none is
 * called) and the context's catalyst instance answers nothing, except that calls to JS modules
 * (events sent to JS) are recorded in jsCalls as "Module.method [args]".
 */
public class ReactContexts {
    public static final List<String> jsCalls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private static <T> T nothing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("getReactQueueConfiguration")) {
                return nothing(ReactQueueConfiguration.class);
            }
            if (method.getName().equals("getJSModule")) {
                return recorder((Class<?>) args[0]);
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? false : r == int.class || r == long.class ? 0 : null;
        });
    }

    private static Object recorder(Class<?> jsModule) {
        return Proxy.newProxyInstance(jsModule.getClassLoader(), new Class<?>[]{jsModule}, (proxy, method, args) -> {
            jsCalls.add(jsModule.getSimpleName() + "." + method.getName() + " " + Arrays.deepToString(args));
            return null;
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
