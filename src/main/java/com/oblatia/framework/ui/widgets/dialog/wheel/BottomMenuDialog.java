/*
 * Builds a bottom-sheet menu from a list of MenuItem entries. parseParams copies the list from
 * params[0]. setupViews hides the header, adds one TextView per item with 1 px dividers between
 * them and, unless params[1] is Boolean false, adds a spaced cancel row at the end. A click on an
 * item is reported to whichever listeners are set, while the cancel row reports index -1.
 * setTitle, setContent and show keep hasTitle and hasContent current and call updateBackground,
 * which in the new style moves the fillet background between the outer layout and the first row;
 * text sizes and row heights grow when isNightMode is true.
 */
package com.oblatia.framework.ui.widgets.dialog.wheel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.listener.ItemSelectListener;
import com.oblatia.framework.ui.widgets.dialog.flag.FlagHolder;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.sdk.core.DeviceUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * This type Bottom menu dialog.
 * <p>
 * A OnTextSelectListener listener gets item text and index, please check setOnTextSelectListener()
 */
@SuppressLint("ResourceAsColor")
public class BottomMenuDialog extends BaseBottomDialog {

    /**
     * The Cancel button.
     */
    private TextView cancelButton;
    /**
     * The Item container.
     */
    protected LinearLayout itemContainer;
    /**
     * The Title view.
     */
    protected TextView titleView;
    /**
     * Optional header text under the title; setContent shows it together with dividerView.
     */
    protected TextView contentTextView;
    protected View dividerView;
    /**
     * Refilled by parseParams. Rows exist only for the entries present when setupViews runs.
     */
    protected List<MenuItem> items = new ArrayList<>();
    /**
     * The On menu item click listener.
     */
    public OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The On text select listener.
     */
    public OnTextSelectListener onTextSelectListener;
    /**
     * The On index select listener.
     */
    public OnIndexSelectListener onIndexSelectListener;

    /**
     * Gets the item index and title after the other listeners and after any dismiss; the cancel
     * row sends index -1 with its own label.
     */
    private ItemSelectListener itemListener;
    private LinearLayout menuContentLayout;
    /**
     * Track whether the header shows a title or content text; updateBackground picks the
     * backgrounds from these two flags.
     */
    private boolean hasTitle, hasContent;

    /**
     * True only when the inherited dialogListener exists and its getEnabled returns true. It
     * switches rows from 48 to 56 dp, title-sized text from 17 to 23 and content-sized text from
     * 13 to 17.
     */
    public boolean isNightMode() {
        return dialogListener != null && dialogListener.getEnabled();
    }

    /**
     * On menu item click listener.
     */
    public interface OnMenuItemClickListener {
        /**
         * On menu item clicked.
         *
         * @param position the position
         */
        void onMenuItemClicked(int position);
    }

    /**
     * The interface On text select listener.
     */
    public interface OnTextSelectListener {
        /**
         * On text selected.
         *
         * @param which the which
         * @param text  the text
         */
        void onTextSelected(int which, String text);
    }

    /**
     * The interface On index select listener.
     */
    public interface OnIndexSelectListener {
        /**
         * On index selected.
         *
         * @param which        the which
         * @param registeredId the item value
         */
        void onIndexSelected(int which, int registeredId);
    }


    /**
     * Shows the cancel row; same as passing true for showCancleButton.
     */
    public BottomMenuDialog(Activity context, List<MenuItem> titleStringIds) {
        this(context, titleStringIds, true);
    }

    /**
     * Also shows the cancel row, and passes the content width and height on to the base dialog.
     */
    public BottomMenuDialog(Activity context, List<MenuItem> titleStringIds, int contentWidth, int contentHeight) {
        super(context, titleStringIds, true, contentWidth, contentHeight);
    }

    public BottomMenuDialog(Activity context, List<MenuItem> titleStringIds,
                            boolean showCancleButton) {
        super(context, titleStringIds, showCancleButton);
    }

    /**
     * Packs the list and the flag into one array in the order parseParams and setupViews read
     * them: the list at index 0, the flag at index 1.
     */
    public BottomMenuDialog(Activity context, List<MenuItem> titleStringIds,
                            boolean showCancleButton, FlagHolder flagHolder) {
        super(context, flagHolder, new Object[]{titleStringIds, showCancleButton});
    }

    /**
     * Highlighted items get -2 instead of a fixed height. The cancel row passes null, so it gets
     * 48 or 56 dp.
     */
    private float getItemHeight(@Nullable MenuItem mi) {
        if (mi != null && mi.highlighted) {
            return -2;
        }
        return isNightMode() ? 56 : 48;
    }

    private float getTitleTextSize() {
        return isNightMode() ? 23 : 17;
    }

    private float getContentTextSize() {
        return isNightMode() ? 17 : 13;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bottom_menu_dialog_new;
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void parseParams(Object... params) {
        try {
            // Unchecked cast: a value that is not a List, or a missing params[0], lands in the
            // catch and leaves the items unchanged.
            List<MenuItem> items = (List<MenuItem>) params[0];
            if (items != null) {
                // Copies the elements instead of keeping the caller's list, so later changes to
                // that list do not alter this menu; a null list keeps the previous items.
                if (this.items == null) {
                    this.items = new ArrayList<>();
                }
                this.items.clear();
                this.items.addAll(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void setupViews(Object... params) {
        menuContentLayout = findViewById(R.id.ll_content);
        if (menuContentLayout != null) {
            ThemeManager.getInstance().setBackground(menuContentLayout, R.color.white_anp);
        }

        titleView = (TextView) findViewById(R.id.tvTitle);
        contentTextView = findViewById(R.id.tv_content);
        dividerView = findViewById(R.id.lineView);

        // The header starts hidden; setTitle, setContent and show decide later whether it appears.
        titleView.setVisibility(View.GONE);
        titleView.setGravity(horizontalGravity);
        int dp = DeviceUtils2.dpToPx(context.getApplicationContext(), 8);
        titleView.setPadding(dp, 0, dp, 0);

        contentTextView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        itemContainer = (LinearLayout) findViewById(R.id.linearContainer);
        // Clears earlier rows so a repeated setup does not duplicate them.
        itemContainer.removeAllViews();

        if (items != null) {
            addItems();
            // params must hold at least two entries here. Any value at index 1 other than a
            // Boolean, null included, still adds the cancel row, so only Boolean false leaves it
            // out.
            if (params[1] instanceof Boolean) {
                boolean showCansel = (boolean) params[1];
                if (showCansel) {
                    addCancelButton();
                }
            } else {
                addCancelButton();
            }
        }
        // Runs after all rows exist, because updateBackground styles the first child of
        // itemContainer.
        updateBackground();
    }

    /**
     * Builds a background attribute and a text color attribute and passes them, with the view, to
     * addRuntimeView. It is used for each menu row after that row is already in the container.
     */
    private void applyRedButtonStyle(TextView tv) {
        ArrayList<MutableAttr> mutableAttrs = new ArrayList<>();
        int textColorId = R.color.white_a;
        MutableAttr textColorAttr = createMutableAttr(MutableAttr.TYPE.TEXT_COLOR.getRealName(), textColorId);
        int bgId = R.drawable.btn_red_selector;
        MutableAttr bgAttr = createMutableAttr(MutableAttr.TYPE.BACKGROUND.getRealName(), bgId);
        mutableAttrs.add(bgAttr);
        mutableAttrs.add(textColorAttr);
        addRuntimeView(tv, mutableAttrs);
    }

    /**
     * Same steps as applyRedButtonStyle but with the transparent selector and the red-to-white
     * text color; used only for the cancel row.
     */
    private void applyTransparentButtonStyle(TextView tv) {
        ArrayList<MutableAttr> mutableAttrs = new ArrayList<>();
        int textColorId = R.color.btn_red_to_white_color_selector;
        MutableAttr textColorAttr = createMutableAttr(MutableAttr.TYPE.TEXT_COLOR.getRealName(), textColorId);
        int bgId = R.drawable.btn_transparent_reb_selector;
        MutableAttr bgAttr = createMutableAttr(MutableAttr.TYPE.BACKGROUND.getRealName(), bgId);
        mutableAttrs.add(bgAttr);
        mutableAttrs.add(textColorAttr);
        addRuntimeView(tv, mutableAttrs);
    }

    /**
     * Does nothing unless AppCommon.isNewStyle returns true. Errors, such as a null
     * menuContentLayout, are printed and ignored.
     */
    private void updateBackground() {
        try {
            if (!AppCommon.isNewStyle()) {
                return;
            }
            // Without a header, the outer layout loses its background and the first row takes the
            // fillet selector. With a title or content, the outer layout takes the fillet
            // background and the first row a plain white selector.
            if (!hasTitle && !hasContent) {
                menuContentLayout.setBackground(null);
                if (itemContainer.getChildCount() > 0) {
                    View childAt = itemContainer.getChildAt(0);
                    if (childAt != null) {
                        ThemeManager.getInstance().setBackground(childAt, R.drawable.selector_bg_bottom_menu_dialog_fillet);
                    }
                }
            } else {
                ThemeManager.getInstance().setBackground(menuContentLayout, R.drawable.bg_bottom_menu_dialog_fillet);
                if (itemContainer.getChildCount() > 0) {
                    View childAt = itemContainer.getChildAt(0);
                    if (childAt != null) {
                        ThemeManager.getInstance().setBackground(childAt, R.drawable.apk_all_white_selector);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a divider and then the cancel row after the items. Its text color and size match
     * ordinary rows, and its height comes from getItemHeight(null).
     */
    private void addCancelButton() {
        cancelButton = new TextView(context);
        ThemeManager.getInstance().setBackgroundColor(cancelButton, R.color.white_anp);

        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText("取消");
        cancelButton.setTextColor(ThemeManager.getInstance().getColor(R.color.black_at));
        cancelButton.setTextSize(getTitleTextSize());
        int dp = DeviceUtils2.dpToPx(context.getApplicationContext(), 12);
        cancelButton.setPadding(dp, dp, dp, dp);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DeviceUtils2.dpToPx(getContext(), getItemHeight(null));
        // Cancel reports index -1: itemListener gets the button's own label, onTextSelectListener
        // an empty string and onIndexSelectListener -1 for both arguments. onMenuItemClickListener
        // is not called, and the dialog then closes.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != itemListener) {
                    itemListener.onItemSelected(-1, cancelButton.getText().toString());
                }
                if (onTextSelectListener != null) {
                    onTextSelectListener.onTextSelected(-1, "");
                }
                if (null != onIndexSelectListener) {
                    onIndexSelectListener.onIndexSelected(-1, -1);
                }
                closeDialog();
            }
        });
        // The gap above cancel is 8 dp in black_f in the new style, otherwise 10 dp in black_l.
        if (AppCommon.isNewStyle()) {
            addDivider(itemContainer, R.color.black_f,
                    DeviceUtils2.dpToPx(context.getApplicationContext(), 8));
        } else {
            addDivider(itemContainer, R.color.black_l, DeviceUtils2.dpToPx(context.getApplicationContext(), 10));
        }
        itemContainer.addView(cancelButton, params);
        applyTransparentButtonStyle(cancelButton);
    }

    /**
     * Adds a full-width plain View of the given height in pixels, colored through ThemeManager.
     */
    private void addDivider(LinearLayout itemContainer, int colorId, int height) {
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        View view = new View(context);
        ThemeManager.getInstance().setBackground(view, colorId);
        itemContainer.addView(view, lineParams);
    }

    /**
     * Rows are added in list order, so the index passed to listeners equals the position in items.
     */
    private void addItems() {
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.get(i);
            final TextView tv = new TextView(context);
            ThemeManager.getInstance().setBackgroundColor(tv, R.color.white_anp);
            tv.setGravity(verticalGravity);
            // A null title falls back to text; the same choice is the title reported on click.
            tv.setText(item.title != null ? item.title : item.text);
            // Color priority: an explicit textColorRes first, then the highlighted color (black_m
            // in night mode, black_b otherwise), then black_at.
            if (item.textColorRes != 0) {
                tv.setTextColor(ThemeManager.getInstance().getColor(item.textColorRes));
            } else if (item.highlighted) {

                if (isNightMode()) {
                    tv.setTextColor(ThemeManager.getInstance().getColor(R.color.black_m));
                } else {
                    tv.setTextColor(ThemeManager.getInstance().getColor(R.color.black_b));
                }
            } else {
                tv.setTextColor(ThemeManager.getInstance().getColor(R.color.black_at));
            }
            // Size priority: an explicit textSize first, then the content size for highlighted
            // items, then the title size. For example, a highlighted item in night mode with
            // textSize 0 gets 17.
            if (item.textSize != 0) {
                tv.setTextSize(item.textSize);
            } else if (item.highlighted) {
                tv.setTextSize(getContentTextSize());
            } else {
                tv.setTextSize(getTitleTextSize());
            }

            int dp = DeviceUtils2.dpToPx(context.getApplicationContext(), 12);
            tv.setPadding(dp, dp, dp, dp);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = DeviceUtils2.dpToPx(getContext(), getItemHeight(item));
            // value, title and index are copied now, so later changes to the MenuItem do not
            // change what is reported; dismissOnClick, however, is read from the item at click
            // time.
            final int value = item.value;
            final String title = item.title != null ? item.title : item.text;
            final int index = i;

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Listener order: text, then index, then menu click, then the dismiss when
                    // dismissOnClick is true, and itemListener last, after the dismiss.
                    if (onTextSelectListener != null) {
                        onTextSelectListener.onTextSelected(index, title);
                    }
                    if (onIndexSelectListener != null) {
                        onIndexSelectListener.onIndexSelected(index, value);
                    }
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClicked(index);
                    }
                    if (item.dismissOnClick) {
                        closeDialog();
                    }
                    if (BottomMenuDialog.this.itemListener != null) {
                        BottomMenuDialog.this.itemListener.onItemSelected(index, title);
                    }
                }
            });

            // A 1 px divider goes before every row but the first. Three items give five children:
            // row, divider, row, divider, row.
            if (i != 0) {
                addDivider(itemContainer, R.color.black_en, 1);
            }
            itemContainer.addView(tv, params);
            applyRedButtonStyle(tv);
        }
    }

    /**
     * Close dialog.
     */
    public void closeDialog() {
        // Exceptions from dismiss are printed and swallowed, so the row and cancel handlers never
        // throw from here.
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * VideoActivity's name for closeDialog.
     */
    public void dismissDialog() {
        closeDialog();
    }

    /**
     * Null until setupViews adds the cancel row, and stays null when the row is left out.
     */
    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 设置顶部内容textView
     *
     * @param messge the messge
     */
    public void setContent(String messge) {
        // Empty or null text changes nothing visible and leaves hasContent as it was.
        // contentTextView must already exist, so call this after setupViews.
        if (!TextUtils.isEmpty(messge)) {
            contentTextView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            contentTextView.setText(messge);
            hasContent = true;
        }
        updateBackground();
    }

    /**
     * Sets on menu item click listener.
     *
     * @param onMenuItemClickListener the on menu item click listener
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Sets on text select listener.
     *
     * @param onTextSelectListener the on text select listener
     */
    public void setOnTextSelectListener(OnTextSelectListener onTextSelectListener) {
        this.onTextSelectListener = onTextSelectListener;
    }

    /**
     * Sets item listener.
     *
     * @param itemListener the item listener
     */
    public void setItemListener(ItemSelectListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Sets on index select listener.
     *
     * @param onIndexSelectListener the on index select listener
     */
    public void setOnIndexSelectListener(OnIndexSelectListener onIndexSelectListener) {
        this.onIndexSelectListener = onIndexSelectListener;
    }

    /**
     * 设置顶部显示的title，不显示则传null或空字符串
     *
     * @param titleId the title text
     */
    public void setTitle(String titleId) {
        // Null or empty text neither hides the title nor clears hasTitle; show later syncs
        // hasTitle from the text actually displayed.
        if (!TextUtils.isEmpty(titleId)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleId);
            dividerView.setVisibility(View.VISIBLE);
            hasTitle = true;
        }
        updateBackground();
    }

    /**
     * The image preview's name for setTitle.
     */
    public void setTitleText(String title) {
        setTitle(title);
    }

    @Override
    public void show() {
        // Re-reads the title view so hasTitle matches what is displayed, even when the text was
        // set directly through getTitleView, then refreshes the background before showing.
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
            hasTitle = false;
        } else {
            titleView.setVisibility(View.VISIBLE);
            hasTitle = true;
        }
        updateBackground();
        super.show();
    }
}
