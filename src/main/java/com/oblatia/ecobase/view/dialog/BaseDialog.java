package com.oblatia.ecobase.view.dialog;

import android.content.Context;
import android.view.Window;

/**
 * A shop dialog: its layout (getLayoutId) is set and its views found (findViews) when it is made,
 * with the dim amount and outside-touch cancelling it asks for. Subclasses bind their listeners.
 */
public abstract class BaseDialog extends com.oblatia.framework.ui.base.BaseDialog {

    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        findViews();
        setCanceledOnTouchOutside(isCancelableOutside());
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(getDimAmount());
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void bindListeners();

    protected float getDimAmount() {
        return 0.5f;
    }

    protected boolean isCancelableOutside() {
        return false;
    }
}
