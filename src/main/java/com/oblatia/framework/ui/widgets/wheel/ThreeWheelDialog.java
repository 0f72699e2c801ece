/*
 * Shows a bottom dialog with three linked picker wheels backed by a ThreeWheelModel and reports
 * the chosen positions to registered listeners. setupViews builds the title bar and then the
 * wheels. Each wheel's change listener writes its new index into the model. When the model has a
 * callback, the listener also passes it the current labels of all three wheels and reloads the
 * wheels to its right from the model, so the callback can change what they show. Confirm reports
 * the three model indexes and their labels, cancel reports an empty selection, and scroll-end and
 * change events report index triples as they happen.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.content.DialogInterface;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.R;

public class ThreeWheelDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * Supplies items, labels, indexes and the callback; parseParams stores it and every wheel
     * change writes an index back into it.
     */
    private ThreeWheelModel model;
    private WheelView leftWheel;
    private WheelView centerWheel;
    private WheelView rightWheel;
    private IntsSelectListener confirmListener;
    private IntsSelectListener cancelListener;
    private IntsSelectListener scrollListener;
    /**
     * Called on every wheel change after the model index is updated and after the model callback
     * has run.
     */
    private IntsChangeListener changeListener;
    private DialogViewHolder bottomBar;
    /**
     * The string listeners get labels from the model's WheelItems, not the displayed items.
     */
    private StringsSelectListener confirmStringListener;
    private StringsSelectListener cancelStringListener;

    /**
     * Set true when the dialog is shown and on confirm, and false on cancel; isConfirmed returns
     * it.
     */
    private boolean confirmed;
    /**
     * Only governs confirm; cancel always dismisses.
     */
    private boolean dismissOnClick = true;

    public ThreeWheelDialog(Context context, ThreeWheelModel model) {
        super(context, model);
    }

    public ThreeWheelDialog(Context context, int theme, ThreeWheelModel model) {
        super(theme, context, model);
    }

    /**
     * In night mode the wheel container, if present, gets the picker background color. The OK and
     * cancel buttons of the DialogViewHolder route to onConfirm and onCancel, and the title is
     * read from the model, so the model must already be set.
     */
    private void initBottomBar() {
        LinearLayout root = (LinearLayout) findViewById(R.id.ll_wheel_container);
        if (root != null && AppCommon.isNightMode()) {
            root.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.picker_bg));
        }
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
    }

    /**
     * Each wheel gets its items, index and cyclic flag from the model before its listeners are
     * attached, so these initial calls cannot reach the listeners attached below.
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
                    // Reports the scrolled wheel's own position and the model's indexes for the
                    // other two, e.g. (3, 1, 0) after the left wheel settles on item 3 while the
                    // center holds 1 and the right holds 0.
                    scrollListener.onSelected(wheel.getCurrentItem(), model.getCenterIndex(), model.getRightIndex());
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        // This listener uses centerWheel and rightWheel, which are assigned further down in this
        // method.
        leftWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                // The model is updated first, so the callback and the reload below read the new
                // left index.
                model.setLeftIndex(newIndex);
                ThreeStringsListener callback = model.getCallback();
                if (callback != null) {
                    // the callback may replace the dependent wheels' data, so reload them
                    callback.onSelected(model.getLeftLabels()[newIndex], model.getCenterLabels()[model.getCenterIndex()], model.getRightLabels()[model.getRightIndex()]);
                    centerWheel.setAdapter(model.getCenterItems());
                    centerWheel.setCurrentItem(model.getCenterIndex());
                    rightWheel.setAdapter(model.getRightItems());
                    rightWheel.setCurrentItem(model.getRightIndex());
                }
                // Fires on every change whether or not a callback exists, with indexes read after
                // any changes the callback made.
                if (changeListener != null) {
                    changeListener.onChanged(newIndex, model.getCenterIndex(), model.getRightIndex());
                }
            }
        });
        centerWheel = (WheelView) findViewById(R.id.pop_wv_center);
        centerWheel.setTextSelectorColor(ThemeManager.getInstance().getColor(R.color.black_a));
        centerWheel.setAdapter(model.getCenterItems());
        centerWheel.setCurrentItem(model.getCenterIndex());
        centerWheel.setCyclic(model.isCenterCyclic());
        centerWheel.setOnScrollListener(new WheelView.OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (scrollListener != null) {
                    scrollListener.onSelected(model.getLeftIndex(), wheel.getCurrentItem(), model.getRightIndex());
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        centerWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                model.setCenterIndex(newIndex);
                ThreeStringsListener callback = model.getCallback();
                if (callback != null) {
                    callback.onSelected(model.getLeftLabels()[model.getLeftIndex()], model.getCenterLabels()[newIndex], model.getRightLabels()[model.getRightIndex()]);
                    // A center change reloads only the right wheel; the left wheel keeps its data.
                    rightWheel.setAdapter(model.getRightItems());
                    rightWheel.setCurrentItem(model.getRightIndex());
                }
                if (changeListener != null) {
                    changeListener.onChanged(model.getLeftIndex(), newIndex, model.getRightIndex());
                }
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
                    scrollListener.onSelected(model.getLeftIndex(), model.getCenterIndex(), wheel.getCurrentItem());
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
                ThreeStringsListener callback = model.getCallback();
                // A right change reloads no wheel; it only reports the labels.
                if (callback != null) {
                    callback.onSelected(model.getLeftLabels()[model.getLeftIndex()], model.getCenterLabels()[model.getCenterIndex()], model.getRightLabels()[newIndex]);
                }
                if (changeListener != null) {
                    changeListener.onChanged(model.getLeftIndex(), model.getCenterIndex(), newIndex);
                }
            }
        });
    }

    /**
     * Dismisses before notifying, then calls both cancel listeners with no arguments, so each
     * receives an empty array.
     */
    private void onCancel() {
        confirmed = false;
        dismiss();
        if (cancelListener != null) {
            cancelListener.onSelected();
        }
        if (cancelStringListener != null) {
            cancelStringListener.onSelected();
        }
    }

    /**
     * Marks the dialog confirmed and, unless setDismissOnClick(false) was called, dismisses it
     * before the listeners run. The int listener gets the model indexes, and the string listener
     * gets the labels at those indexes, e.g. indexes (1, 0, 2) yield leftLabels[1],
     * centerLabels[0] and rightLabels[2]. Any exception, such as null labels or an index past the
     * end, is caught and printed, so the string listener may not be called.
     */
    private void onConfirm() {
        try {
            confirmed = true;
            if (dismissOnClick) {
                dismiss();
            }
            if (confirmListener != null) {
                confirmListener.onSelected(model.getLeftIndex(), model.getCenterIndex(), model.getRightIndex());
            }
            if (confirmStringListener != null) {
                String leftS = model.getLeftData().getLabels()[model.getLeftIndex()];
                String centerS = model.getCenterData().getLabels()[model.getCenterIndex()];
                String rightS = model.getRightData().getLabels()[model.getRightIndex()];
                confirmStringListener.onSelected(leftS, centerS, rightS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Sets each wheel's width percent to its share of the sum, e.g. weights 1, 2 and 1 give 0.25,
     * 0.5 and 0.25 of the parent width. The wheels must already be built by setupViews and sit in
     * a PercentRelativeLayout, or the field access or the cast fails.
     */
    public void setWeights(float leftWeight, float centerWeight, float rightWeight) {
        float total = leftWeight + centerWeight + rightWeight;
        PercentRelativeLayout.LayoutParams leftParams = (PercentRelativeLayout.LayoutParams) leftWheel.getLayoutParams();
        leftParams.getPercentLayoutInfo().widthPercent = leftWeight / total;
        leftWheel.setLayoutParams(leftParams);
        PercentRelativeLayout.LayoutParams centerParams = (PercentRelativeLayout.LayoutParams) centerWheel.getLayoutParams();
        centerParams.getPercentLayoutInfo().widthPercent = centerWeight / total;
        centerWheel.setLayoutParams(centerParams);
        PercentRelativeLayout.LayoutParams rightParams = (PercentRelativeLayout.LayoutParams) rightWheel.getLayoutParams();
        rightParams.getPercentLayoutInfo().widthPercent = rightWeight / total;
        rightWheel.setLayoutParams(rightParams);


        // Requests a new layout pass so the changed percentages are measured.
        leftWheel.requestLayout();
        centerWheel.requestLayout();
        rightWheel.requestLayout();
    }

    public void setCancelListener(IntsSelectListener listener) {
        cancelListener = listener;
    }

    public void setCancelStringListener(StringsSelectListener listener) {
        cancelStringListener = listener;
    }

    /**
     * Before setupViews bottomBar is null, so the title is ignored while the listener is still
     * stored.
     */
    public void setCancelListenerWithTitle(String title, IntsSelectListener listener) {
        if (bottomBar != null)
            bottomBar.setCancelText(title);
        setCancelListener(listener);
    }

    /**
     * Follows the same null rule for the title as setCancelListenerWithTitle.
     */
    public void setCancelStringListenerWithTitle(String title, StringsSelectListener listener) {
        if (bottomBar != null)
            bottomBar.setCancelText(title);
        setCancelStringListener(listener);
    }

    public void setConfirmListener(IntsSelectListener listener) {
        confirmListener = listener;
    }

    public void setConfirmStringListener(StringsSelectListener listener) {
        confirmStringListener = listener;
    }

    /**
     * Stores the listener first; the title is dropped if the bar is not built yet.
     */
    public void setConfirmListenerWithTitle(String title, IntsSelectListener listener) {
        setConfirmListener(listener);
        if (bottomBar != null)
            bottomBar.setOkText(title);
    }

    public void setConfirmStringListenerWithTitle(String title, StringsSelectListener listener) {
        if (bottomBar != null)
            bottomBar.setOkText(title);
        setConfirmStringListener(listener);
    }

    /**
     * Gets the index triple each time a wheel finishes scrolling.
     */
    public void setScrollListener(IntsSelectListener listener) {
        scrollListener = listener;
    }

    /**
     * Gets the index triple on every wheel change, after the model has been updated.
     */
    public void setChangeListener(IntsChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Before the wheels are built this does nothing. It moves the wheels only and does not write
     * the model directly. The center is set before the right wheel, which a center change reloads.
     */
    public void setSelection(int left, int center, int right) {
        if (leftWheel != null) {
            leftWheel.setCurrentItem(left);
        }
        if (centerWheel != null) {
            centerWheel.setCurrentItem(center);
        }
        if (rightWheel != null) {
            rightWheel.setCurrentItem(right);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_3;
    }

    @Override
    public View getContentView() {
        // Returns the root view of the layout named by getLayoutId; the bottom bar is built over
        // it.
        return findViewById(R.id.rootView);
    }

    @Override
    public void parseParams(Object... params) {
        // Takes the model from the first parameter; any other type fails the cast, and an empty
        // array throws ArrayIndexOutOfBoundsException.
        model = (ThreeWheelModel) params[0];
    }

    @Override
    public void setupViews(Object... params) {
        // The bar is built before the wheels, and both read the model, so parseParams must have
        // stored it first.
        initBottomBar();
        initWheels();

        // Showing the dialog sets confirmed to true.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                confirmed = true;
            }
        });
    }
}
