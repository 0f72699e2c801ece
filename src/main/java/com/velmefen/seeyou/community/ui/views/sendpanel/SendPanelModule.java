/*
 * Abstract base for send panel sections. After inflation it calls initViews so subclasses can look
 * up their children. attach later stores the host, makes the view visible and calls onBind, in
 * that order, so onBind can use the controller field. refresh is an empty hook for subclasses to
 * override.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.oblatia.framework.ui.base.VelmefenActivity;

public abstract class SendPanelModule extends MeasureVisibilityView {

    protected SendPanelHost controller;

    public SendPanelModule(Context context) {
        super(context);
    }

    public SendPanelModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SendPanelModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initViews(){}

    protected abstract void onBind(SendPanelHost controller);


    public final void attach(SendPanelHost controller) {
        this.controller = controller;
        super.setVisibility(VISIBLE);
        onBind(controller);
    }

    /**
     * Returns null until attach has set a host.
     */
    protected VelmefenActivity getActivity() {
        if (this.controller == null) {
            return null;
        } else {
            return this.controller.getActivity();
        }
    }

    protected Context getAppContext() {
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void refresh() {

    }
}
