/*
 * Keeps callbacks through weak references so that registering one does not keep it alive, and
 * prunes entries whose referent has been collected whenever the list is added to, searched,
 * iterated or removed from. The backing CopyOnWriteArrayList lets these loops remove entries while
 * iterating, and each loop walks a snapshot, so callbacks added or removed during forEachItem do
 * not affect that pass.
 */
package com.oblatia.yunqi.base.utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用于管理可以自动清除的弱引用回调列表
 *
 * @param <T> 回调类型
 */
public class WeakCallbackList<T> {

    private final List<WeakReference<T>> items = new CopyOnWriteArrayList<>();

    public void add(T item) {
        addReplacing(item, true);
    }

    /**
     * Duplicates are matched by identity, not equals. With replaceDuplicate the old entry is
     * removed and the item is re-added at the end, so it moves last in call order; with false, the
     * same instance can be stored and called twice. A null item is stored but pruned on the next
     * pass.
     */
    public void addReplacing(T item, boolean replaceDuplicate) {
        // 清理已失效的弱引用及重复项
        for (WeakReference<T> ref : items) {
            T refItem = ref.get();
            if (refItem == null || replaceDuplicate && refItem == item) {
                items.remove(ref);
            }
        }
        items.add(new WeakReference<>(item));
    }

    public void clear() {
        items.clear();
    }

    /**
     * A null matcher still prunes dead entries but returns false.
     */
    public boolean anyMatch(ElementMatcher<T> matcher) {
        for (WeakReference<T> ref : items) {
            T item = ref.get();
            if (item == null) {
                items.remove(ref);
            } else if (matcher != null && matcher.matches(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null consumer only prunes dead entries.
     */
    public void forEachItem(ElementConsumer<T> consumer) {
        for (WeakReference<T> ref : items) {
            T item = ref.get();
            if (item == null) {
                items.remove(ref);
            } else if (consumer != null) {
                consumer.accept(item);
            }
        }
    }

    /**
     * Removes every entry holding this exact instance, along with any dead entries.
     */
    public void remove(T item) {
        // 移除指定item和已失效的弱引用
        for (WeakReference<T> ref : items) {
            T refItem = ref.get();
            if (refItem == null || refItem == item) {
                items.remove(ref);
            }
        }
    }

    public interface ElementMatcher<T> {
        boolean matches(T t);
    }

    public interface ElementConsumer<T> {
        void accept(T t);
    }
}
