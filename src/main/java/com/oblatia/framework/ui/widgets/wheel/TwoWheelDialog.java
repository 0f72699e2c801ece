/*
 * Shows a bottom dialog with two independent picker wheels backed by a TwoWheelModel. setupViews
 * builds the title bar, which in turn builds the wheels. Each wheel's change listener only writes
 * its new index into the model, with no callback and no reloading of the other wheel. Confirm
 * always dismisses and reports the two model indexes, cancel dismisses and reports an empty
 * selection, and the scroll listener gets the live wheel positions when either wheel stops.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.view.View;

import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.R;

public class TwoWheelDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * Package-private; parseParams sets it, and the bar and both wheels read it.
     */
    TwoWheelModel model;
    private WheelView leftWheel;
    private WheelView rightWheel;
    private IntsSelectListener confirmListener;
    private IntsSelectListener cancelListener;
    private IntsSelectListener scrollListener;
    private DialogViewHolder bottomBar;

    public TwoWheelDialog(Context context, TwoWheelModel model) {
        super(context, model);
    }

    public TwoWheelDialog(Context context, int theme, TwoWheelModel model) {
        super(theme, context, model);
    }

    /**
     * Ends by building the wheels, so setupViews needs only this call; the title comes from the
     * model.
     */
    private void initBottomBar() {
        bottomBar = new DialogViewHolder(getContentView());
        bottomBar.setTitle(model.getTitle());
        bottomBar.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        bottomBar.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        initWheels();
    }

    /**
     * The initial items, index and cyclic flag are applied before the listeners are attached.
     */
    private void initWheels() {
        leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
        leftWheel.setTextSelectorColor(ThemeManager.getInstance().getColor(R.color.black_a));
        leftWheel.setAdapter(model.getLeftItems());
        leftWheel.setCurrentItem(model.getLeftIndex());
        leftWheel.setCyclic(model.isLeftCyclic());
        leftWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null) {
                    // Both positions come from the wheels themselves, e.g. (4, 2) when the left
                    // wheel stops on 4 and the right shows 2; this listener reads rightWheel,
                    // which is assigned below.
                    scrollListener.onSelected(wheel.getCurrentItem(), rightWheel.getCurrentItem());
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        leftWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                // Only records the index; no listener is told of the change.
                model.setLeftIndex(newIndex);
            }
        });

        rightWheel = (WheelView) findViewById(R.id.pop_wv_right);
        rightWheel.setTextSelectorColor(ThemeManager.getInstance().getColor(R.color.black_a));
        rightWheel.setAdapter(model.getRightItems());
        rightWheel.setCurrentItem(model.getRightIndex());
        rightWheel.setCyclic(model.isRightCyclic());
        rightWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null) {
                    scrollListener.onSelected(leftWheel.getCurrentItem(), wheel.getCurrentItem());
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        rightWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                model.setRightIndex(newIndex);
            }
        });
    }

    /**
     * Dismisses, then calls the cancel listener with an empty indexes array.
     */
    private void onCancel() {
        dismiss();
        if (cancelListener != null) {
            cancelListener.onSelected();
        }
    }

    /**
     * Always dismisses before reporting the model indexes.
     */
    private void onConfirm() {
        dismiss();
        if (confirmListener != null) {
            confirmListener.onSelected(model.getLeftIndex(), model.getRightIndex());
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void setCancelListener(IntsSelectListener listener) {
        cancelListener = listener;
    }

    /**
     * Before setupViews bottomBar is null and the title is dropped, but the listener is still
     * kept.
     */
    public void setCancelListenerWithTitle(String title, IntsSelectListener listener) {
        cancelListener = listener;
        if (bottomBar != null)
            bottomBar.setCancelText(title);
    }

    public void setConfirmListener(IntsSelectListener listener) {
        confirmListener = listener;
    }

    public void setConfirmListenerWithTitle(String title, IntsSelectListener listener) {
        confirmListener = listener;
        if (bottomBar != null)
            bottomBar.setOkText(title);
    }

    public void setScrollListener(IntsSelectListener listener) {
        scrollListener = listener;
    }

    /**
     * Moves each wheel that is built; before setupViews both are null and nothing happens.
     */
    public void setSelection(int left, int right) {
        if (leftWheel != null) {
            leftWheel.setCurrentItem(left);
        }
        if (rightWheel != null) {
            rightWheel.setCurrentItem(right);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_2;
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void parseParams(Object... params) {
        // Takes the model from the first parameter.
        model = (TwoWheelModel) params[0];
    }

    @Override
    public void setupViews(Object... params) {
        // The wheels are built inside initBottomBar.
        initBottomBar();
    }
}
