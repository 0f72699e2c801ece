/*
 * Resolves a protocol interface to an object that serves it. create first looks for a generated
 * stub, then for the implementation reached through the key. As a last resort it wraps that
 * implementation in a dynamic proxy that forwards calls by method. Results are cached per
 * interface, method tables per class name and implementations per key. Failed lookups are stored
 * as NONE so they are not retried, and isUseReflect empties only the interface cache.
 */
package com.oblatia.framework.summer;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds a protocol interface to its implementation across modules. An interface names its key with
 * {@link ProtocolShadow}; the implementation carries {@link Protocol} with the same key. The
 * generated registry under com.oblatia.framework.summer.data holds, per key, the implementation's
 * class name (data/&lt;key&gt;.value) and its method table (data/method/&lt;key&gt;); data/impl
 * holds stubs named after an interface that forward to a method table.
 */
public class ProtocolInterpreter {
    private static final String TAG = "summer";
    private static final String DATA = "com.oblatia.framework.summer.data.";
    /**
     * Marker cached for a failed lookup, since the concurrent maps cannot hold null.
     */
    private static final Object NONE = new Object();
    private static volatile ProtocolInterpreter instance;

    private boolean useReflect;
    private final Map<Class<?>, Object> protocols = new ConcurrentHashMap<>();
    private final Map<String, Object> methods = new ConcurrentHashMap<>();
    private final Map<String, Object> impls = new ConcurrentHashMap<>();

    public static ProtocolInterpreter getDefault() {
        if (instance == null) {
            synchronized (ProtocolInterpreter.class) {
                if (instance == null) {
                    instance = new ProtocolInterpreter();
                }
            }
        }
        return instance;
    }

    /**
     * true: calls reach the implementation by reflection; false: the generated stubs and method
     * tables are used where they exist.
     */
    public void isUseReflect(boolean useReflect) {
        if (this.useReflect != useReflect) {
            this.useReflect = useReflect;
            // Built objects depend on the mode, so they are dropped and rebuilt on the next
            // create; method tables and implementations stay cached.
            protocols.clear();
        }
    }

    /**
     * The method table of the given class name (data/method/&lt;key&gt;), or null when there is none.
     */
    public BaseMethod getImplMethod(String className) {
        Object method = methods.get(className);
        if (method == null) {
            method = NONE;
            try {
                // Any Throwable, such as a missing class or a failing constructor, leaves NONE
                // cached, as does a class that is not a BaseMethod.
                Object created = Class.forName(className).newInstance();
                if (created instanceof BaseMethod) {
                    method = created;
                }
            } catch (Throwable e) {
                Log.e(TAG, "no method table " + className);
            }
            methods.put(className, method);
        }
        return method == NONE ? null : (BaseMethod) method;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> clazz) {
        // The check and the put are not atomic, so two threads may each build an object; the later
        // put wins.
        Object protocol = protocols.get(clazz);
        if (protocol == null) {
            protocol = build(clazz);
            protocols.put(clazz, protocol);
        }
        return (T) protocol;
    }

    private Object build(final Class<?> clazz) {
        Object stub = null;
        try {
            // The stub is found by simple name, so IConfig maps to
            // com.oblatia.framework.summer.data.impl.IConfig, and it is kept only if it implements
            // the interface.
            Object created = Class.forName(DATA + "impl." + clazz.getSimpleName()).newInstance();
            if (clazz.isInstance(created)) {
                stub = created;
            }
        } catch (Throwable ignored) {
        }
        if (stub != null && !useReflect) {
            return stub;
        }
        // The key comes from @ProtocolShadow, else from the stub; for IConfig it is
        // ConfigProtocolKey, which getImpl then resolves.
        String key = null;
        ProtocolShadow shadow = clazz.getAnnotation(ProtocolShadow.class);
        if (shadow != null) {
            key = shadow.value();
        } else if (stub instanceof BaseImpl) {
            key = ((BaseImpl) stub).getValue();
        }
        final Object impl = key == null ? null : getImpl(key);
        // An implementation that declares the interface itself is returned directly, with no
        // proxy.
        if (impl != null && clazz.isInstance(impl)) {
            return impl;
        }
        // Reached with a stub only in reflect mode; the stub serves when no implementation was
        // found.
        if (impl == null && stub != null) {
            return stub;
        }
        if (!clazz.isInterface()) {
            Log.e(TAG, "not found " + clazz.getName() + " implements !!!!!!!!!!");
            return null;
        }
        final Map<Method, Method> targets = new ConcurrentHashMap<>();
        // The proxy serves an implementation that has the methods without declaring the interface,
        // or no implementation at all. In that second case each call logs and returns a default
        // value.
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString run on the handler itself, not on the
                // implementation.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Method target = impl == null ? null : targets.get(method);
                if (target == null && impl != null) {
                    target = findMethod(impl.getClass(), method);
                    if (target != null) {
                        targets.put(method, target);
                    }
                }
                if (target == null) {
                    Log.e(TAG, "not found " + clazz.getName() + "$" + method.getName() + " implements !!!!!!!!!!");
                    return defaultValue(method.getReturnType());
                }
                try {
                    // The implementation's own exception is unwrapped, so callers see it instead
                    // of InvocationTargetException.
                    return target.invoke(impl, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }

    /**
     * The shared implementation object of a key: its class comes from the method table, else from
     * the registry entry data/&lt;key&gt;.value.
     */
    private Object getImpl(String key) {
        Object impl = impls.get(key);
        if (impl != null) {
            return impl == NONE ? null : impl;
        }
        impl = NONE;
        try {
            Class<?> implClass = null;
            // A method table supplies the class and later receives the new object through setImpl,
            // so both share one instance. Without a table, the class name is read from the
            // registry's static value field; for example, data.IStat_Key.value gives
            // com.oblatia.framework.protocol.impl.IStatImpl.
            BaseMethod method = getImplMethod(DATA + "method." + key);
            if (method != null) {
                implClass = method.getImplClass();
            } else {
                Field field = Class.forName(DATA + key).getField("value");
                implClass = Class.forName((String) field.get(null));
            }
            if (implClass != null) {
                // Needs an accessible no-argument constructor; a failure here leaves NONE cached
                // for the key.
                impl = implClass.newInstance();
                if (method != null) {
                    method.setImpl(impl);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "not found implements of " + key + ": " + e);
        }
        impls.put(key, impl);
        return impl == NONE ? null : impl;
    }

    private static Method findMethod(Class<?> implClass, Method method) {
        Class<?>[] types = method.getParameterTypes();
        try {
            // getMethod finds public methods only, inherited ones included, with exactly matching
            // parameter types.
            return implClass.getMethod(method.getName(), types);
        } catch (NoSuchMethodException ignored) {
        }
        // Fallback: the first public method with the same name and the same parameter count, in
        // the order getMethods lists them.
        for (Method candidate : implClass.getMethods()) {
            if (candidate.getName().equals(method.getName()) && candidate.getParameterTypes().length == types.length) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The value a proxy returns when there is no target method: null for objects and void, false
     * for boolean, and a zero of the right type otherwise. For example, getStatus gives false and
     * getValue gives null.
     */
    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
