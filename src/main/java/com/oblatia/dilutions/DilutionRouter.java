/*
 * Routes app uris to code. A uri whose scheme is registered is reduced to a path, and dispatch
 * merges its plain query values, the decoded "params" JSON and the caller's params into one JSON
 * object. It wraps them in a DilutionsRequest and an Intent, then offers that request in turn to
 * the global listener, the path's interceptors, a registered PathHandler, a method from the
 * generated route table, and an Activity. One singleton holds the shared state: accepted schemes,
 * config routes, handlers, interceptors, cached method owners and a weak reference to the current
 * Activity. attachActivity sets that Activity, which then serves as the start context and as the
 * "activity" argument. convert turns loose values from uris and bundles into the types of the
 * fields and parameters they fill.
 */
package com.oblatia.dilutions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.dilutions.annotations.ExtraParam;
import com.oblatia.dilutions.annotations.FragmentArg;
import com.oblatia.dilutions.annotations.ProtocolPath;
import com.oblatia.dilutions.handler.PathHandler;
import com.oblatia.dilutions.interceptor.UriInterceptor;
import com.oblatia.dilutions.listener.DilutionListener;
import com.oblatia.dilutions.request.DilutionsRequest;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.quavolix.dilutions.inject.support.DilutionsInjectMetas;
import com.quavolix.dilutions.inject.support.DilutionsInjectUIMetas;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's uri router. A uri "oblatia:///path?params=Base64(JSON)" (or one of an added module's
 * scheme) is routed by its path: to a handler registered for the path, else to the method of the
 * route table DilutionsInjectMetas (its parameters filled by the names the table binds), else to the
 * Activity of DilutionsInjectUIMetas or of a loaded config file (started with the parameters as
 * extras). A uri of another scheme or of an unknown path is refused.
 */
public class DilutionRouter {
    private static final String TAG = "DilutionRouter";
    /**
     * The scheme accepted from construction on, and the one every create proxy builds its uris
     * with.
     */
    private static final String SCHEME = "oblatia";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built router.
     */
    private static volatile DilutionRouter instance;
    /**
     * Static so loadConfigs can set it before any Activity attaches; startActivity falls back to
     * it when no live current Activity exists.
     */
    private static Context appContext;

    /**
     * Read on every parse and written only by the constructor and addModule, which suits a
     * copy-on-write set.
     */
    private final Set<String> schemes = new CopyOnWriteArraySet<>();
    /**
     * Path to Activity class name from loaded config assets; findActivity checks it before
     * DilutionsInjectUIMetas, so a config entry wins over the generated table for the same path.
     */
    private final Map<String, String> configActivities = new ConcurrentHashMap<>();
    private final Map<String, PathHandler> pathHandlers = new ConcurrentHashMap<>();
    private final Map<String, List<UriInterceptor>> interceptors = new ConcurrentHashMap<>();
    /**
     * Declaring class name to the single instance that serves all non-static route methods of that
     * class; invoke creates it on first use.
     */
    private final Map<String, Object> handlerInstances = new ConcurrentHashMap<>();
    private DilutionListener listener;
    /**
     * Weak so the router never keeps a finished Activity alive; get() may return null.
     */
    private WeakReference<Activity> currentActivity;

    public interface InitCallback {
        void onFinish();
    }

    private DilutionRouter() {
        schemes.add(SCHEME);
    }

    public static DilutionRouter getInstance() {
        if (instance == null) {
            synchronized (DilutionRouter.class) {
                if (instance == null) {
                    instance = new DilutionRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the configs on the calling thread, then calls the callback (if any) on that same
     * thread.
     */
    public static void init(Context context, List<String> configs, boolean async, InitCallback callback) {
        loadConfigs(context, configs);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Reads each named asset, a JSON object of route path to Activity class name, into the UI routes.
     * A missing or broken file is skipped.
     */
    public static void loadConfigs(Context context, List<String> configs) {
        // Set even when configs is null, so init with no configs still gives startActivity a
        // fallback context.
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (context == null || configs == null) {
            return;
        }
        for (String name : configs) {
            try (InputStream in = context.getAssets().open(name)) {
                // Sizes the buffer from available() and reads once; Math.max keeps the length at
                // zero when read returns -1.
                byte[] data = new byte[in.available()];
                int read = in.read(data);
                JSONObject routes = JSON.parseObject(new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8));
                // Later files and later keys overwrite earlier entries for the same path.
                for (String path : routes.keySet()) {
                    getInstance().configActivities.put(path, routes.getString(path));
                }
            } catch (Exception e) {
                // Caught per file so one bad asset does not stop the remaining ones from loading.
                Log.w(TAG, "config " + name + " not loaded: " + e);
            }
        }
    }

    /**
     * Also accepts uris of this scheme.
     */
    public void addModule(String module) {
        // Null and empty names are ignored, and a repeated scheme collapses in the set.
        if (module != null && !module.isEmpty()) {
            schemes.add(module);
        }
    }

    public void setListener(DilutionListener listener) {
        this.listener = listener;
    }

    public void registerPathHandler(String path, PathHandler handler) {
        pathHandlers.put(path, handler);
    }

    /**
     * The list for a path is created with its first interceptor; interceptors run in the order
     * added, and one added twice runs twice.
     */
    public void addInterceptor(String path, UriInterceptor interceptor) {
        List<UriInterceptor> list = interceptors.get(path);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            interceptors.put(path, list);
        }
        list.add(interceptor);
    }

    public void removeInterceptor(String path, UriInterceptor interceptor) {
        List<UriInterceptor> list = interceptors.get(path);
        // Removes one occurrence; an emptied list stays in the map and simply runs nothing.
        if (list != null) {
            list.remove(interceptor);
        }
    }

    // ---------------------------------------------------------------- activities and fragments

    /**
     * Makes the activity the current one (handed to routes as "activity") and fills its
     * ActivityProtocolExtra fields from its intent.
     */
    public void attachActivity(Activity activity) {
        // A null activity leaves the previous current Activity in place.
        if (activity == null) {
            return;
        }
        currentActivity = new WeakReference<>(activity);
        // Only fills appContext when nothing set it yet, so an application context stored by
        // loadConfigs is kept.
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        injectFields(activity, ActivityProtocolExtra.class, extras);
    }

    public void updateActivity(Activity activity) {
        attachActivity(activity);
    }

    /**
     * Fills the FragmentArg fields of a fragment from its arguments.
     */
    public void inject(Object fragment) {
        Bundle arguments = null;
        try {
            // Found by reflection so any fragment class with a public getArguments works; on
            // failure arguments stay null and injectFields does nothing.
            arguments = (Bundle) fragment.getClass().getMethod("getArguments").invoke(fragment);
        } catch (Exception e) {
            Log.w(TAG, "no arguments: " + e);
        }
        injectFields(fragment, FragmentArg.class, arguments);
    }

    /**
     * Walks the class and each superclass up to Object, so annotated fields of base classes are
     * filled too. Fields whose name is absent from the bundle keep their value, and a field that
     * fails is logged without stopping the rest. Only the two annotation types are passed in, so
     * anything that is not ActivityProtocolExtra is read as FragmentArg.
     */
    private void injectFields(Object target, Class<? extends Annotation> type, Bundle values) {
        if (values == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Annotation annotation = field.getAnnotation(type);
                if (annotation == null) {
                    continue;
                }
                String name = annotation instanceof ActivityProtocolExtra
                        ? ((ActivityProtocolExtra) annotation).value() : ((FragmentArg) annotation).value();
                if (!values.containsKey(name)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // convert adapts the bundle value, for example the string "42" into an int
                    // field as 42.
                    field.set(target, convert(values.get(name), field.getType()));
                } catch (Exception e) {
                    Log.w(TAG, "inject " + name + ": " + e);
                }
            }
        }
    }

    // ---------------------------------------------------------------- opening

    public boolean canRoute(String url) {
        // Checks only the handler, route table and Activity lookups; neither the listener nor
        // interceptors are consulted, and findMethod loads classes reflectively.
        Uri uri = parse(url);
        if (uri == null) {
            return false;
        }
        String path = routePath(uri);
        return pathHandlers.containsKey(path) || findMethod(path) != null || findActivity(path) != null;
    }

    /**
     * route, openUri, openUrl, handle, handleUri and navigate(url) each just forward to open(url).
     */
    public boolean route(String url) {
        return open(url);
    }

    public boolean open(String url) {
        return open(url, null, null);
    }

    /**
     * open(url, params, extras): opens the url with params (a Map or JSON object) merged over its own
     * and the extras handed to the route by name. open(scheme, path, params) when the second argument
     * is a String.
     */
    @SuppressWarnings("unchecked")
    public boolean open(String url, Object params, Map<String, ?> extras) {
        // String params means the call is open(scheme, path, params): url is the scheme, params
        // the path, and the third argument becomes the parameters merged over the uri's.
        // openWithParams(scheme, path, params) and create both reach this branch.
        if (params instanceof String) {
            return dispatch(UrlBuilder.build(url, (String) params, null), extras, null, null);
        }
        return dispatch(url, toMap(params), (Map<String, Object>) extras, null);
    }

    public boolean openUri(String url) {
        return open(url);
    }

    public boolean openUrl(String url) {
        return open(url);
    }

    public boolean handle(String url) {
        return open(url);
    }

    public boolean handleUri(String url) {
        return open(url);
    }

    public boolean navigate(String url) {
        return open(url);
    }

    /**
     * @param params a Map or a JSON object (org.json or fastjson)
     */
    public boolean navigate(String scheme, String path, Object params) {
        // A fastjson JSONObject is already a Map and passes through toMap as is; an org.json
        // object is reparsed from its text.
        return dispatch(UrlBuilder.build(scheme, path, null), toMap(params), null, null);
    }

    public boolean openWithParams(String url, Map<String, ?> params) {
        return open(url, params, null);
    }

    public boolean openWithParams(String url, Map<String, ?> params, Map<String, Object> extras) {
        return open(url, params, extras);
    }

    public boolean openWithParams(String scheme, String path, Map<String, ?> params) {
        return open(scheme, path, params);
    }

    public boolean openUriWithParams(String url, Map<String, ?> params, Map<String, Object> extras) {
        return open(url, params, extras);
    }

    /**
     * Routes the uri like open and returns what its method returned (null for other routes).
     */
    public Object runUri(String url, Map<String, ?> params, Map<String, Object> extras) {
        // The one-element array lets dispatch hand back the method's return value while still
        // returning a boolean; it stays null when a listener, interceptor, handler or Activity
        // took the request, or the method failed.
        Object[] result = new Object[1];
        dispatch(url, params, extras, result);
        return result[0];
    }

    /**
     * An implementation of the interface whose methods open the path of their ProtocolPath, with each
     * argument as the parameter its ExtraParam names.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            // Object methods such as toString, equals and hashCode run on the router itself, not
            // on the proxy.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            ProtocolPath path = method.getAnnotation(ProtocolPath.class);
            if (path == null) {
                throw new IllegalArgumentException(method.getName() + " has no ProtocolPath");
            }
            HashMap<String, Object> params = new HashMap<>();
            Annotation[][] annotations = method.getParameterAnnotations();
            // args is null for a method without parameters; unannotated and null arguments are
            // left out, so the route sees those names as missing.
            for (int i = 0; args != null && i < args.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof ExtraParam && args[i] != null) {
                        params.put(((ExtraParam) annotation).value(), args[i]);
                    }
                }
            }
            boolean opened = open(SCHEME, path.value(), params);
            // A boolean method gets whether the uri opened; any other return type gets null, which
            // fits void methods.
            return method.getReturnType() == boolean.class ? opened : null;
        });
    }

    // ---------------------------------------------------------------- routing

    private boolean dispatch(String url, Map<String, ?> moreParams, Map<String, Object> extras, Object[] result) {
        // Read once so one dispatch uses a single listener even if setListener runs meanwhile.
        DilutionListener l = listener;
        // Runs on the raw url before the scheme check, so the listener can redirect uris of
        // schemes the router would refuse.
        if (l != null && l.shouldIntercept(url)) {
            return l.onRedirect(url);
        }
        Uri uri = parse(url);
        if (uri == null) {
            return false;
        }
        String path = routePath(uri);
        JSONObject params = new JSONObject();
        // Plain query values go in as strings; "params" is skipped here because
        // DilutionsUtil.getParams decodes it below.
        for (String name : uri.getQueryParameterNames()) {
            if (!"params".equals(name)) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        // Order sets precedence: decoded params override same-named query values, and caller
        // params override both. With "?id=1", decoded id 2 and caller id 3, the route sees 3.
        params.putAll(DilutionsUtil.getParams(url));
        if (moreParams != null) {
            params.putAll(moreParams);
        }
        // Copied so routes and interceptors that change extras never touch the caller's map.
        HashMap<String, Object> extraMap = extras == null ? new HashMap<>() : new HashMap<>(extras);
        Intent intent = new Intent();
        putExtras(intent, params);
        // Put after the parameters, so these three reserved keys win over parameters of the same
        // name.
        intent.putExtra(DilutionsRequest.EXTRA_URI, url);
        intent.putExtra(DilutionsRequest.EXTRA_PATH, path);
        intent.putExtra(DilutionsRequest.EXTRA_PARAMS, paramsExtra(params));
        // The intent is built for every route, not only Activity ones, so handlers and
        // interceptors can read or start it.
        DilutionsRequest request = new DilutionsRequest(url, path, params, extraMap, intent);

        // The listener sees the request before interceptors; either consuming it ends routing with
        // true.
        if (l != null && l.onIntercept(request)) {
            return true;
        }
        List<UriInterceptor> list = interceptors.get(path);
        if (list != null) {
            for (UriInterceptor interceptor : list) {
                if (interceptor.intercept(request)) {
                    return true;
                }
            }
        }
        PathHandler handler = pathHandlers.get(path);
        if (handler != null) {
            return handler.handle(request);
        }
        Method method = findMethod(path);
        if (method != null) {
            return invoke(method, path, request, result);
        }
        Class<?> activity = findActivity(path);
        if (activity != null) {
            return startActivity(activity, intent);
        }
        // No handler, table method or Activity matched; the listener's fallback decides the
        // result, false without a listener.
        Log.w(TAG, "no route for " + url);
        return l != null && l.onFallback(request);
    }

    /**
     * Returns null for a null or empty url, a scheme not added, or an opaque uri such as
     * "oblatia:foo".
     */
    private Uri parse(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || !schemes.contains(scheme) || !uri.isHierarchical()) {
            return null;
        }
        return uri;
    }

    /**
     * "oblatia:///a/b" and "oblatia://a/b" both give "/a/b".
     */
    private String routePath(Uri uri) {
        String host = uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (host != null && !host.isEmpty()) {
            path = "/" + host + path;
        }
        return path;
    }

    /**
     * Tries the exact path, then the path without its leading slash: "/a/b", then "a/b".
     */
    private ArrayList<String> methodEntry(String path) {
        ArrayList<String> entry = DilutionsInjectMetas.map.get(path);
        if (entry == null && path.startsWith("/")) {
            entry = DilutionsInjectMetas.map.get(path.substring(1));
        }
        return entry;
    }

    /**
     * A table entry holds the class name, the method name, the parameter type names joined by '#'
     * (empty for none), then "position=name" bindings. For "int#java.lang.String" the lookup uses
     * int.class and String.class. getDeclaredMethod searches only that class, not its
     * superclasses, and the lookup runs again on each call.
     */
    private Method findMethod(String path) {
        ArrayList<String> entry = methodEntry(path);
        if (entry == null || entry.size() < 3) {
            return null;
        }
        try {
            Class<?> type = Class.forName(entry.get(0));
            String types = entry.get(2);
            Class<?>[] parameterTypes;
            if (types.isEmpty()) {
                parameterTypes = new Class<?>[0];
            } else {
                String[] names = types.split("#");
                parameterTypes = new Class<?>[names.length];
                for (int i = 0; i < names.length; i++) {
                    parameterTypes[i] = typeOf(names[i]);
                }
            }
            Method method = type.getDeclaredMethod(entry.get(1), parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
            Log.w(TAG, "route " + path + " unbound: " + e);
            return null;
        }
    }

    /**
     * A config entry first, else the first element of the generated UI entry; a class that is not
     * an Activity gives null, so the request falls through to the fallback.
     */
    private Class<?> findActivity(String path) {
        String name = configActivities.get(path);
        if (name == null) {
            ArrayList<String> entry = DilutionsInjectUIMetas.map.get(path);
            name = entry == null || entry.isEmpty() ? null : entry.get(0);
        }
        if (name == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(name);
            return Activity.class.isAssignableFrom(type) ? type : null;
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "screen " + path + " unbound: " + e);
            return null;
        }
    }

    /**
     * Builds one name per parameter position from the "position=name" bindings, for example
     * "0=activity" and "1=id". A later binding for a position replaces an earlier one; bad or
     * out-of-range bindings are logged and skipped. A position with no name gets null from
     * valueOf, which convert turns into 0, false or null.
     */
    private boolean invoke(Method method, String path, DilutionsRequest request, Object[] result) {
        ArrayList<String> entry = methodEntry(path);
        Class<?>[] types = method.getParameterTypes();
        String[] names = new String[types.length];
        for (int i = 3; i < entry.size(); i++) {
            String binding = entry.get(i);
            int eq = binding.indexOf('=');
            try {
                // A binding without '=' makes substring(0, -1) throw, which the catch below logs.
                int position = Integer.parseInt(binding.substring(0, eq).trim());
                if (position >= 0 && position < names.length) {
                    names[position] = binding.substring(eq + 1);
                }
            } catch (Exception e) {
                Log.w(TAG, "bad binding " + binding + " of " + path);
            }
        }
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = convert(valueOf(names[i], request), types[i]);
        }
        try {
            Object target = null;
            // Static route methods are called with a null target; instance methods share the
            // cached instance of their class.
            if (!Modifier.isStatic(method.getModifiers())) {
                Class<?> owner = method.getDeclaringClass();
                target = handlerInstances.get(owner.getName());
                if (target == null) {
                    // Needs a no-argument constructor; without one the exception is caught and the
                    // route returns false.
                    java.lang.reflect.Constructor<?> constructor = owner.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    target = constructor.newInstance();
                    handlerInstances.put(owner.getName(), target);
                }
            }
            // An exception thrown by the route method arrives wrapped and is caught below, giving
            // false and leaving result unset.
            Object value = method.invoke(target, args);
            if (result != null) {
                result[0] = value;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "route " + path + " failed", e);
            return false;
        }
    }

    /**
     * Lookup order: the reserved uri key, the reserved params key (the wrapper JSON string), the
     * caller's extras, "activity" as the current Activity, then the parameters. An extra named
     * "id" therefore shadows a parameter "id", and an "activity" extra beats the current Activity.
     */
    private Object valueOf(String name, DilutionsRequest request) {
        if (name == null) {
            return null;
        }
        if (DilutionsRequest.EXTRA_URI.equals(name)) {
            return request.getUri();
        }
        if (DilutionsRequest.EXTRA_PARAMS.equals(name)) {
            return paramsExtra(request.getParams());
        }
        if (request.getExtras().containsKey(name)) {
            return request.getExtras().get(name);
        }
        if ("activity".equals(name) && currentActivity != null) {
            return currentActivity.get();
        }
        return request.getParams().get(name);
    }

    private boolean startActivity(Class<?> activity, Intent intent) {
        Activity current = currentActivity == null ? null : currentActivity.get();
        // A finishing Activity is passed over for the application context.
        Context context = current != null && !current.isFinishing() ? current : appContext;
        if (context == null) {
            Log.w(TAG, "no context to start " + activity.getName());
            return false;
        }
        intent.setClass(context, activity);
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    // ---------------------------------------------------------------- values

    /**
     * The "uri-call-param" value: {"params": the parameters}.
     */
    private static String paramsExtra(JSONObject params) {
        JSONObject wrapper = new JSONObject();
        wrapper.put("params", params);
        return wrapper.toJSONString();
    }

    /**
     * Boolean, Integer and Long stay typed extras; any other Number becomes a double, a String
     * stays as is, and maps, lists and other objects go in as JSON text. Null values are skipped.
     */
    private static void putExtras(Intent intent, JSONObject params) {
        for (Map.Entry<String, Object> e : params.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                intent.putExtra(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                intent.putExtra(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                intent.putExtra(e.getKey(), (Long) v);
            } else if (v instanceof Number) {
                intent.putExtra(e.getKey(), ((Number) v).doubleValue());
            } else if (v != null) {
                intent.putExtra(e.getKey(), v instanceof String ? (String) v : JSON.toJSONString(v));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, ?> toMap(Object params) {
        if (params == null) {
            return null;
        }
        if (params instanceof Map) {
            return (Map<String, ?>) params;
        }
        // Anything that is not a Map is read as JSON text through toString, which is how org.json
        // objects are accepted.
        return JSON.parseObject(params.toString());
    }

    /**
     * Primitive names map to their classes; any other name must be a class name Class.forName
     * accepts, such as java.lang.String.
     */
    private static Class<?> typeOf(String name) throws ClassNotFoundException {
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "boolean": return boolean.class;
            case "double": return double.class;
            case "float": return float.class;
            case "short": return short.class;
            case "byte": return byte.class;
            case "char": return char.class;
            default: return Class.forName(name);
        }
    }

    /**
     * The value as the given type; a missing or unconvertible value gives the type's default.
     */
    @SuppressWarnings("unchecked")
    static Object convert(Object value, Class<?> type) {
        try {
            if (type == int.class || type == Integer.class) {
                Number n = number(value);
                return n != null ? Integer.valueOf(n.intValue()) : type == int.class ? 0 : null;
            }
            if (type == long.class || type == Long.class) {
                Number n = number(value);
                return n != null ? Long.valueOf(n.longValue()) : type == long.class ? 0L : null;
            }
            if (type == double.class || type == Double.class) {
                Number n = number(value);
                return n != null ? Double.valueOf(n.doubleValue()) : type == double.class ? 0d : null;
            }
            if (type == float.class || type == Float.class) {
                Number n = number(value);
                return n != null ? Float.valueOf(n.floatValue()) : type == float.class ? 0f : null;
            }
            if (type == short.class || type == byte.class || type == char.class) {
                Number n = number(value);
                int v = n == null ? 0 : n.intValue();
                return type == short.class ? (Object) (short) v : type == byte.class ? (Object) (byte) v : (Object) (char) v;
            }
            if (type == boolean.class || type == Boolean.class) {
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof Number) {
                    return ((Number) value).intValue() != 0;
                }
                if (value instanceof String) {
                    // Only "true" in any case and "1" count as true; every other string is false.
                    return "true".equalsIgnoreCase((String) value) || "1".equals(value);
                }
                return type == boolean.class ? Boolean.FALSE : null;
            }
            // A value already of the target type is returned as is, and null stays null for object
            // types.
            if (value == null || type.isInstance(value)) {
                return value;
            }
            if (type == String.class) {
                return value instanceof Map || value instanceof List ? JSON.toJSONString(value) : value.toString();
            }
            if (type == JSONObject.class || Map.class.isAssignableFrom(type)) {
                // A Map value is wrapped and any other value parsed as JSON text; a JSONObject
                // target gets the object, other Map targets a HashMap copy.
                JSONObject object = value instanceof Map ? new JSONObject((Map<String, Object>) value) : JSON.parseObject(value.toString());
                return type == JSONObject.class ? object : new HashMap<>(object);
            }
            if (type == JSONArray.class) {
                return JSON.parseArray(value.toString());
            }
            // Any other target is read as a bean from JSON text, with a Map first turned into
            // JSON.
            if (value instanceof Map || value instanceof String) {
                String json = value instanceof String ? (String) value : JSON.toJSONString(value);
                return JSON.parseObject(json, type);
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot convert " + value + " to " + type.getName());
        }
        // Reached on a failed or unsupported conversion: a primitive gets its default through
        // convert(null, type), which returns inside its primitive branch, and an object type gets
        // null.
        return type.isPrimitive() ? convert(null, type) : null;
    }

    /**
     * An integer string stays an exact Long; "4.5" falls through to Double, while "abc" or ""
     * gives null, and booleans give 1 or 0.
     */
    private static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            try {
                return Long.valueOf((String) value);
            } catch (NumberFormatException e) {
                // not an integer: read it as a decimal below
            }
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
