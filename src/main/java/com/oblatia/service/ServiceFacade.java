package com.oblatia.service;

import java.util.List;

/**
 * <li>Service注册：ServiceFacade.register(registry);</li>
 * <li>调用服务：String id = ServiceFacade.call("key", arguments);</li>
 * <li>附加监听器, 返回数据： ServiceFacade.attachHandler(id, resultHandler);</li>
 * <li>服务状态查询：ServiceFacade.isRunning(serviceKey)</li>
 * <li>服务取消：ServiceFacade.cancel(serviceKey)</li>
 *
 * @see ServiceRegistry
 */
public class ServiceFacade {

    /**
     * 注册服务
     *
     * @param registry 服务
     */
    public static void register(ServiceRegistry registry) {
        getManager().addRegistry(registry);
    }

    /**
     * 添加结果监听器
     *
     * @param key 标识
     */
    public static void attachHandler(String key, ResultHandler handler) {
        // This has an effect only while the manager still holds a result stored under this key.
        getManager().attachHandler(key, handler);
    }

    /**
     * Runs the service on the calling thread and returns its "key_id" string. The string is
     * returned even when no registry knows the key.
     */
    public static String call(String key, List<Object> objects) {
        return getManager().call(key, objects);
    }

    /**
     * 获取serviceManager实现实例
     *
     * @return ServiceManager
     */
    private static ServiceManager getManager() {
        return ServiceManager.getInstance();
    }

    public static boolean isRunning(String serviceKey) {
        return getManager().isRunning(serviceKey);
    }

    public static void cancel(String serviceKey) {
        getManager().cancel(serviceKey);
    }
}
