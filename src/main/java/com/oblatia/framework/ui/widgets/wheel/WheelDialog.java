/*
 * Bottom dialog that shows one WheelView picker built from a WheelDialogData passed as the only
 * constructor argument. During the superclass constructor, parseParams stores the data, setupViews
 * binds the title and buttons, and initWheel fills the wheel. Each wheel change is written back
 * into the data's current index, which onConfirm reports to the confirm listener. Cancel, confirm
 * and scroll-finished events each go to an optional IntsSelectListener.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.R;

public class WheelDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * buttons, data and wheelView are assigned during the superclass constructor, so they must
     * stay without initializers, which would run afterwards and overwrite them; dismissOnClick has
     * one and is reset to true after construction.
     */
    private DialogViewHolder buttons;
    WheelDialogData data;
    private boolean dismissOnClick = true;
    private IntsSelectListener onCancelListener;
    private IntsSelectListener onConfirmListener;
    private IntsSelectListener onScrollListener;
    private WheelView wheelView;

    @Override
    public View getContentView() {
        // Resolved through the container lookup; the base class observes this view's tree for
        // width changes, and setupViews binds the buttons inside it.
        return findViewById(R.id.rootView);
    }

    public WheelDialog(Activity activity, WheelDialogData data) {
        super(activity, data);
    }

    public WheelDialog(Activity activity, int theme, WheelDialogData data) {
        super(theme, activity, data);
    }

    @Override
    public void onClick(View view) {
    }

    private void onCancel() {
        // The dialog is dismissed before the listener runs, so a listener that shows the dialog
        // again is not undone.
        if (this.dismissOnClick) {
            dismiss();
        }
        if (this.onCancelListener != null) {
            this.onCancelListener.onSelected();
        }
    }

    private void onConfirm() {
        if (this.dismissOnClick) {
            dismiss();
        }
        if (this.onConfirmListener != null) {
            // Reports the index last written by the wheel's change listener, which keeps it equal
            // to the wheel's selection.
            this.onConfirmListener.onSelected(this.data.getCurrentIndex());
        }
    }

    private void initWheel() {
        this.wheelView = (WheelView) findViewById(R.id.pop_wv);
        this.wheelView.setTextSelectorColor(ThemeManager.getInstance().getColor(R.color.black_a));
        this.wheelView.setAdapter(this.data.getItems());
        this.wheelView.setCyclic(this.data.isCyclic());
        // Keeps data's current index in step with the wheel, so onConfirm needs no reference to
        // the wheel.
        this.wheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                WheelDialog.this.data.setCurrentIndex(newValue);
            }
        });
        this.wheelView.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Fires once per finished scroll, with the wheel's own current item rather than
                // the data index.
                if (WheelDialog.this.onScrollListener != null) {
                    WheelDialog.this.onScrollListener.onSelected(wheel.getCurrentItem());
                }
            }
        });
        this.wheelView.setCurrentItem(this.data.getCurrentIndex());
        TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
        dialog_title.setText(this.data.getTitle());
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public void setOnCancelListener(IntsSelectListener listener) {
        this.onCancelListener = listener;
    }

    /**
     * The text changes only if setupViews has already built buttons, which it does during
     * construction unless init failed.
     */
    public void setCancelButton(String text, IntsSelectListener listener) {
        this.onCancelListener = listener;
        if (this.buttons != null) {
            this.buttons.setCancelText(text);
        }
    }

    public void setOnConfirmListener(IntsSelectListener listener) {
        this.onConfirmListener = listener;
    }

    public void setConfirmButton(String text, IntsSelectListener listener) {
        this.onConfirmListener = listener;
        if (this.buttons != null) {
            this.buttons.setOkText(text);
        }
    }

    public void setOnScrollListener(IntsSelectListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * Changes only the shown title; data keeps the title it had at construction.
     */
    public void setTitle(String title) {
        if (this.buttons != null) {
            this.buttons.setTitle(title);
        }
    }

    public WheelView getWheelView() {
        return this.wheelView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_1;
    }

    @Override
    protected boolean shouldMatchParentWidth() {
        return true;
    }

    @Override
    public void parseParams(Object... object) {
        // object[0] must be a WheelDialogData; any other type throws ClassCastException, which
        // init catches and logs, leaving the dialog without bound views.
        this.data = (WheelDialogData) object[0];
    }

    @Override
    public void setupViews(Object... object) {
        this.buttons = new DialogViewHolder(getContentView());
        this.buttons.setTitle(this.data.getTitle());
        // A text size of 0, the data's default, keeps the title size from the layout.
        if (this.data.getTextSize() > 0.0f) {
            this.buttons.setTitleSize(this.data.getTextSize());
        }
        this.buttons.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelDialog.this.onConfirm();
            }
        });
        this.buttons.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelDialog.this.onCancel();
            }
        });
        initWheel();
    }
}
