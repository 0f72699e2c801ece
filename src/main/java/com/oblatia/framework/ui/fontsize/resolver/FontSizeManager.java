/*
 * Keeps the chosen font size type in a per-user preference entry and tells registered listeners
 * when it changes. getFontSizeType reads the stored value once and then serves the in-memory copy.
 * setFontSizeType updates that copy and the store together, then posts the change to the main
 * thread, where notifyListeners calls each listener with the old and new types.
 */
package com.oblatia.framework.ui.fontsize.resolver;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.ui.fontsize.FontSizeChangeListener;
import com.oblatia.framework.ui.fontsize.FontSizeType;

import java.util.concurrent.CopyOnWriteArrayList;

public class FontSizeManager {

    private final static String TAG = "FontSizeManager";

    // 保存字体设置的SP
    private PreferenceStore spCache;

    // 缓存的字体类型，-1表示尚未读取
    private int cachedType = -1;

    private final CopyOnWriteArrayList<FontSizeChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Stored integers map as 1 to NORMAL and 2 to LARGE; anything else becomes UNSET, including
     * the default 0 for a missing entry.
     */
    private FontSizeType toFontSizeType(int value) {
        if (value == 1) return FontSizeType.NORMAL;
        if (value == 2) return FontSizeType.LARGE;
        return FontSizeType.UNSET;
    }

    /**
     * Synchronized so that concurrent first calls create only one store.
     */
    private synchronized PreferenceStore getSpCache() {
        if (null == spCache) {
            spCache = new PreferenceStore(AppContextHolder.getContext(), "AppFontSizeSp", false);
        }
        return spCache;
    }

    private void notifyListeners(final FontSizeType oldType, final FontSizeType newType) {
        try {
            for (FontSizeChangeListener listener : listeners) {
                // Each listener has its own catch, so one failing listener does not stop the rest.
                // The copy-on-write list is iterated as a snapshot, so listeners may add or remove
                // themselves during the callback.
                try {
                    listener.onFontSizeChanged(oldType, newType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加字体放大监听
     */
    public void addListener(FontSizeChangeListener listener) {
        if (null != listener && !listeners.contains(listener)) listeners.add(listener);
    }

    public FontSizeType getFontSizeType() {
        if (cachedType == -1) {
            // The key carries the current user id, so each user has a separate setting.
            cachedType = getSpCache().getInt("currentFontSizeType_" + UserManager.getCurrentUser().getUserId(), 0);
            return toFontSizeType(cachedType);
        }
        return toFontSizeType(cachedType);
    }

    /**
     * 清除字体放大监听
     */
    public void removeListener(FontSizeChangeListener listener) {
        if (null != listener && listeners.contains(listener)) listeners.remove(listener);
    }

    /**
     * 当放大属性发生变化的时候，更新当前类型
     */
    public void setFontSizeType(final FontSizeType type) {
        final int oldValue = getFontSizeType().getValue();
        final int newValue = type.getValue();
        // Equal values skip both the write and the notification, so setting the same type twice
        // notifies only once.
        if (oldValue != newValue) {
            // old => new
            cachedType = newValue;
            getSpCache().putInt("currentFontSizeType_" + UserManager.getCurrentUser().getUserId(), type.getValue());

            // Posted rather than called directly, so listeners run on the main thread after this
            // method returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(toFontSizeType(oldValue), toFontSizeType(newValue));
                }
            });
        }
    }
}
