/*
 * Runs registered popups one after another in registration order. startPopup shows the popup at an
 * index. The popup's callback, its delay timer or an exception from show each lead to
 * handlePopupCallback, which lets only the first of these per popup name advance. After 50 ms on
 * the main looper it starts the next index with the finished popup's result. The chain stops when
 * the index runs past the list, or at a popup that is null or has an empty name, since nothing
 * advances from there.
 */
package com.oblatia.framework.ui.popup;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupManager {

    private final String tag = "PopupSDK";

    private static PopupManager instance;
    private Handler handler;
    /**
     * Registration order is run order; addPopup keeps names unique.
     */
    private final List<PopupItem> items = new ArrayList<>();

    /**
     * Keyed by Popup.getName: true once that popup has advanced the chain. This class only adds
     * entries and never removes them, so each name advances at most once for the manager's
     * lifetime.
     */
    private final Map<String, Boolean> flags = new HashMap<>();

    public PopupManager() {

    }

    /**
     * 是否存在该注入
     */
    private int indexOfName(String name) {
        // A linear search by exact name; a name that StringUtils.isNull rejects gives -1.
        if (StringUtils.isNull(name)) {
            return -1;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            String popupName = items.get(i).name;
            if (popupName != null && popupName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lazily creates the shared instance; the constructor is public, so other instances can still
     * be made.
     */
    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first use and bound to the main looper, so delay timers and next-step posts run
     * on the main thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }


    /**
     * 添加业务弹窗流程
     */
    public void addPopup(String name, Popup popup) {
        LogUtils.debug(tag, "addPopup name:" + name);
        if (StringUtils.isNull(name)) {
            return;
        }
        // A duplicate name is logged and ignored, and the first registration stays.
        if (indexOfName(name) < 0) {
            PopupItem item = new PopupItem();
            item.name = name;
            item.popup = popup;
            items.add(item);
        } else {
            LogUtils.warn(tag, "\u8be5\u5f39\u7a97\u540d\u5b57\u5df2\u5b58\u5728\uff0c\u4e0d\u5141\u8bb8\u91cd\u590d\u6dfb\u52a0");
        }
    }

    /**
     * 移除业务弹窗流程
     */
    public void removePopup(String name, Popup popup) {
        LogUtils.debug(tag, "removePopup name:" + name);
        if (StringUtils.isNull(name)) {
            return;
        }
        // Matches by name only; the popup argument is not compared.
        int index = indexOfName(name);
        if (index >= 0) {
            items.remove(index);
        } else {
            LogUtils.warn(tag, "\u8be5\u5f39\u7a97\u540d\u5b57\u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u79fb\u9664");
        }
    }


    /**
     * 开始调用
     *
     * @param index     第几个弹窗
     */
    public void startPopup(PopupResult preResult, int index) {
        try {
            LogUtils.debug(tag, "==>startPopup index:" + index);
            int size = items.size();
            if (index < 0 || index >= size) {
                LogUtils.warn(tag, "index\u4e0d\u5728\u904d\u5386\u8303\u56f4\uff0c\u4e0d\u5f80\u4e0b\u8fdb\u884c\u4e86");
                return;
            }
            // 拿注入的Popup
            Popup popup = items.get(index).popup;
            if (popup != null && !StringUtils.isEmpty(popup.getName())) {
                try {
                    // 回调函数
                    popup.show(preResult, new PopupCallback() {
                        @Override
                        public void onFinish(PopupResult result) {
                            handlePopupCallback(index, popup, result);
                        }
                    });
                    // A positive delay works as a deadline. For example, with a delay of 3000 and
                    // onFinish at 1000, the chain advances at 1000 and the flag makes the timer at
                    // 3000 return early; with no onFinish, the timer advances the chain with a
                    // null result.
                    long delay = popup.getDelay();
                    if (delay > 0) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handlePopupCallback(index, popup, null);
                            }
                        }, delay);
                    }
                } catch (Exception e) {
                    // If show throws, the chain moves on as though the popup finished with no
                    // result.
                    e.printStackTrace();
                    LogUtils.warn(tag, "==> index:" + index + " \u5f39\u7a97\u6d41\u7a0b\u5f02\u5e38\uff0c\u76f4\u63a5\u4e0b\u4e00\u4e2a");
                    handlePopupCallback(index, popup, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗流程结束之后的回调
     */
    private void handlePopupCallback(int index, Popup popup, PopupResult result) {
        LogUtils.debug(tag, "==> handlePopupCallback index:" + index + " \u5f39\u7a97\u6d41\u7a0b\u7ed3\u675f\uff0c\u8fd4\u56dePopupResult.isShow :" + (result != null && result.isShow));
        // Whichever of callback, timer or exception arrives first sets the flag; the later ones
        // stop here.
        if (flags.containsKey(popup.getName()) && Boolean.TRUE.equals(flags.get(popup.getName()))) {
            LogUtils.warn(tag, "==> \u8bf4\u660e\u4e4b\u524d\u6267\u884c\u8fc7\u4e86\uff0c\u8fd9\u91cc\u4e0d\u91cd\u590d\u8d70\u4e0b\u4e00\u4e2a");
            return;
        } else {
            flags.put(popup.getName(), true);
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The finished popup's result becomes the next popup's preResult; when index + 1
                // equals the list size, startPopup logs and stops.
                startPopup(result, index + 1);
            }
        }, 50);

    }

}
