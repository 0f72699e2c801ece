package com.oblatia.service;

import java.util.HashMap;

/**
 * 注册服务
 */
public interface ServiceRegistry{
    /**
     * 根据Key返回方法名称
     *
     * @return HashMap<String, String>
     */
    HashMap<String, String> getMethodNames();

    /**
     * key map class
     */
    HashMap<String, Class<?>> getMethodClasses();
}
