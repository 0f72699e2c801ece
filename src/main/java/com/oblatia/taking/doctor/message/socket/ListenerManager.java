/*
 * Keeps one process-wide list of DataCallback listeners without duplicates, and calls each
 * listener's onResult with null when notifyListeners runs.
 */
package com.oblatia.taking.doctor.message.socket;

import app.common.data.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理数据回调监听
 */
public class ListenerManager {

    /**
     * notifyListeners iterates this ArrayList directly, so adding or removing a listener from
     * inside onResult throws ConcurrentModificationException.
     */
    private List<DataCallback> listeners;

    /**
     * The JVM initializes the holder class on the first getInstance call, which creates the single
     * instance exactly once.
     */
    public static ListenerManager getInstance() {
        return ListenerManagerHolder.instance;
    }

    private static class ListenerManagerHolder {
        static ListenerManager instance = new ListenerManager();
    }

    private ListenerManager() {
        listeners = new ArrayList<>();
    }

    /**
     * 新增回调，已存在的不重复添加
     *
     * @param listener 监听回调
     */
    public void addListener(DataCallback listener) {
        // contains compares with equals, so a listener equal to one already registered is not
        // added again. As a result, removeListener removes at most one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 通知所有回调
     */
    public synchronized void notifyListeners() {
        for (DataCallback l : listeners) {
            l.onResult(null);
        }
    }

    /**
     * 移除监听
     */
    public void removeListener(DataCallback listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }


}
