/*
 * Resolves service calls by string key to methods named in registered ServiceRegistry entries,
 * invokes them by reflection, and tracks each returned ResultData until a handler consumes it.
 * call() assigns a fresh id, runs the invocation on the calling thread and returns a string key.
 * activeKeys and results hold entries under that key. attachHandler later joins a handler to the
 * stored result, and the removal callback attached in invoke clears both maps once the handler has
 * run. cancel drops both entries and detaches the handler so that a later completion delivers
 * nothing.
 */
package com.oblatia.service;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class ServiceManager {
    /**
     * Ids start at 1 and only grow, so each call gets a distinct key string even for the same
     * service key.
     */
    private final AtomicInteger idCounter = new AtomicInteger(0);
    private List<ServiceRegistry> registries = new ArrayList<>();
    final ConcurrentHashMap<String, RequestKey> activeKeys = new ConcurrentHashMap<>();
    final ConcurrentHashMap<String, ResultData> results = new ConcurrentHashMap<>();
    /**
     * Cached per service key only, so the first method resolved for a key is reused on later calls
     * whatever their argument count.
     */
    private ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();// 缓存已查找到的servicekey method

    /**
     * 该类表示对静态对象同步加载， 支持延迟加载
     */
    private static class InstanceHolder {
        /**
         * The holder pattern creates the instance when getInstance first touches InstanceHolder.
         * JVM class initialization makes that creation happen once.
         */
        private static ServiceManager instance = new ServiceManager();
    }

    static ServiceManager getInstance() {
        return InstanceHolder.instance;
    }

    private Object[] toArguments(List<Object> args) {
        // Null or empty lists become null, which invoke treats as a call with no arguments.
        if (args != null && args.size() != 0) {
            Object[] params = new Object[args.size()];
            args.toArray(params);
            return params;
        }
        return null;
    }

    private void invoke(RequestKey requestKey, List<Object> arguments) {
        try {
            for (ServiceRegistry registry : registries) {
                // The first registry that maps this key wins, and registries are searched in
                // registration order.
                if (!registry.getMethodNames().containsKey(requestKey.getKey())) continue;
                String methodName = registry.getMethodNames().get(requestKey.getKey());
                Class<?> service = registry.getMethodClasses().get(requestKey.getKey());
                Method method = methodCache.get(requestKey.getKey());
                if (method == null) {
                    // With no arguments the method is found by name alone through
                    // getDeclaredMethod. With arguments, the first declared method with that name
                    // and the same parameter count is taken, and parameter types are not checked.
                    // For example, two arguments match run(String, int) and run(int, String)
                    // alike, whichever getDeclaredMethods lists first.
                    if (arguments == null || arguments.size() == 0) {
                        method = service.getDeclaredMethod(methodName);
                    } else {
                        for (final Method declaredMethod : service.getDeclaredMethods()) {
                            Class<?>[] types = declaredMethod.getParameterTypes();
                            if ((declaredMethod.getName().equals(methodName)) && types.length == arguments.size()) {
                                method = declaredMethod;
                                break;
                            }
                        }
                    }
                    methodCache.put(requestKey.getKey(), method);
                }
                if (method == null) return;
                // Marked active before the service method runs, so isRunning is true during the
                // call.
                activeKeys.put(requestKey.toKeyString(), requestKey);
                Object[] params = toArguments(arguments);
                Object result;
                // Static methods are called without an instance. Otherwise a new instance is made
                // for each call through the no-argument constructor.
                if (Modifier.toString(method.getModifiers()).contains("static")) {
                    result = params == null ? method.invoke(null) : method.invoke(null, params);
                } else {
                    result = params == null ? method.invoke(service.newInstance()) : method.invoke(service.newInstance(), params);
                }
                // The service method must return a non-null ResultData. Any other result throws
                // here or on the next line, and the catch below then drops the active entry.
                ResultData resultData = (ResultData) result;
                // Once a handler has consumed the result, this callback removes its entries from
                // both maps, which makes isRunning false.
                resultData.attachRemoveCallback(requestKey.toKeyString(), new ResultData.RemoveCallback() {
                    @Override
                    public void onRemoved(String key) {
                        results.remove(key);
                        activeKeys.remove(key);
                    }
                });
                results.put(requestKey.toKeyString(), resultData);
                return;
            }
        } catch (Exception e) {
            // After a failure, only the key returned by call remains. isRunning is false for it,
            // and attachHandler with it does nothing.
            e.printStackTrace();
            if (this.activeKeys.containsKey(requestKey.toKeyString())) {
                this.activeKeys.remove(requestKey.toKeyString());
            }
        }
    }

    /**
     * 注册所有服务
     *
     * @param registry 服务
     */
    public void addRegistry(ServiceRegistry registry) {
        registries.add(registry);
    }

    /**
     * 当有处理结果时，附加处理，不附加无效
     *
     * @param key           标识
     * @param resultHandler 处理器
     */
    public void attachHandler(String key, ResultHandler resultHandler) {
        // Nothing happens if the key has no stored result: unknown, failed, cancelled or already
        // delivered. Otherwise complete() delivers at once if the code is already set; if not, the
        // handler waits for a later complete().
        ResultData resultData = results.get(key);
        if (resultData != null) {
            resultData.setHandler(resultHandler);
            resultData.complete();
        }
    }

    /**
     * 调用服务
     *
     * @param key 标识
     * @return serviceKey
     */
    public String call(final String key, final List<Object> arguments) {
        // For key "pay" with the counter at 4, the id becomes 5 and the returned key is "pay_5".
        // invoke has already run by the time it is returned.
        int id = idCounter.incrementAndGet();
        final RequestKey requestKey = new RequestKey(id, key);
        invoke(requestKey, arguments);
        return requestKey.toKeyString();
    }

    public boolean isRunning(String serviceKey) {
        try {
            return activeKeys.containsKey(serviceKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public void cancel(String serviceKey) {
        try {
            // Accepts any key string; an unknown key leaves both maps unchanged.
            if (activeKeys.containsKey(serviceKey)) {
                activeKeys.remove(serviceKey);
            }
            if (results.containsKey(serviceKey)) {
                //若results中的ResultHandler没置空的话，当请求线程执行完后仍会调到此callback
                ResultData resultData = results.get(serviceKey);
                if (resultData != null) {
                    resultData.setHandler(null);
                }
                results.remove(serviceKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ServiceManager() {
    }
}
