/*
 * Contract between the send panel and the view that hosts it. It exposes the current state as one
 * of the STATE_ constants, along with the input field, the config, the listener and the owning
 * activity, and lets parts switch state.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.widget.EditText;

import com.oblatia.framework.ui.base.VelmefenActivity;

/**
 * 发送面板加载宿主接口
 */
public interface SendPanelHost {

    /**
     * 面板状态
     */
    int STATE_NORMAL = 0;
    int STATE_INPUT = 1;
    int STATE_EMOJI = 2;
    int STATE_PHOTO = 3;
    int STATE_EXPAND = 4;
    int STATE_SUBJECT = 5;

    /**
     * 面板监听器
     */
    SendPanelListener getListener();

    boolean isPanelShowing();

    void setPanelState(int state);

    /**
     * Moves to newState; the flags say whether the panel should also close and whether the change
     * is animated.
     */
    void switchState(int newState, boolean closePanel, boolean animation);

    /**
     * 编辑框
     */
    EditText getInputEditText();

    SendPanelConfig getConfig();

    int getPanelMode();

    int getState();

    VelmefenActivity getActivity();
}
