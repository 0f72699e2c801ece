/*
 * Lays out a row of equal-width tabs, one per LocationItem, and keeps one of them highlighted with
 * the selected text colour and size and a visible icon. setItems rebuilds the tabs with the first
 * one selected. setOnLocationSelectListener attaches click handlers to the tabs present at that
 * moment. A click goes either to the reselect callback or to selectTab, which restyles the old and
 * new tab and reports the change. selectedIndex is the state that both the click handler and
 * selectTab read and update, and onMeasure splits the parent width evenly among the children.
 */
package com.oblatia.ecobase.widget.locationlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class EcoLocationLayout extends LinearLayout {

    private OnLocationSelectListener selectListener;
    private List<LocationItem> items = new ArrayList<>();
    private int selectedIndex = 0;
    private float textSize;
    private int textColor;
    private float selectedTextSize;
    private int selectedTextColor;
    private ViewGroup.LayoutParams iconLayoutParams;

    public EcoLocationLayout(Context context) {
        super(context);
    }

    /**
     * Sizes are read as plain integers and later passed to setTextSize, which takes scaled-pixel
     * units; a missing attribute gives size 0 and black.
     */
    public EcoLocationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EcoLocationLayout);
        textSize = typedArray.getInteger(R.styleable.EcoLocationLayout_locationTextSize, 0);
        selectedTextSize = typedArray.getInteger(R.styleable.EcoLocationLayout_locationLargeTextSize, 0);
        textColor = typedArray.getColor(R.styleable.EcoLocationLayout_defaultLocationTextColor, Color.BLACK);
        selectedTextColor = typedArray.getColor(R.styleable.EcoLocationLayout_selectLocationTextColor, Color.BLACK);
        typedArray.recycle();
    }

    private void bindTab(LocationItem item) {
        TabView tab = new TabView(getContext());
        tab.titleView.setText(item.getTitle());
        //设置默认选中
        if (item.getIndex() == 0) {
            tab.iconView.setVisibility(View.VISIBLE);
            tab.titleView.setTextColor(selectedTextColor);
            tab.titleView.setTextSize(selectedTextSize);
            // The first tab's icon params are kept and reused for every later tab, so all icons
            // share one LayoutParams object whose width equals the first title's width at the
            // selected size.
            iconLayoutParams = tab.iconView.getLayoutParams();
            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the title's natural
            // text width before any layout.
            tab.titleView.measure(0, 0);
            iconLayoutParams.width = tab.titleView.getMeasuredWidth();
        } else {
            tab.iconView.setVisibility(View.GONE);
            tab.titleView.setTextColor(textColor);
            tab.titleView.setTextSize(textSize);
        }
        // For tabs after the first this applies the shared params taken from tab 0; addAllTabs
        // starts at index 0, so those params are set before any other tab reads them.
        tab.iconView.setLayoutParams(iconLayoutParams);

        item.setTabView(tab);
        addView(tab);
    }

    private void addAllTabs() {
        for (int i = 0; i < items.size(); i++) {
            LocationItem item = items.get(i);
            // The index stored on each item is what bindTab checks to pick the default selection
            // and what selectTab uses to look the item up again.
            item.setIndex(i);
            bindTab(item);
        }
    }

    /**
     * Copies the list into the field, so later changes to data do not touch the tabs; an empty
     * list leaves the layout with no children.
     */
    public void setItems(List<LocationItem> data) {
        items.clear();
        items.addAll(data);
        selectedIndex = 0;
        removeAllViews();
        if (items.size() == 0) {
            return;
        }
        addAllTabs();
    }

    /**
     * Handlers are attached only to children that exist now, so setItems must run before
     * setOnLocationSelectListener; tabs rebuilt by a later setItems get no click handlers until
     * the listener is set again.
     */
    private void bindClickListeners() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each handler captures its own child position, which matches the item index because
            // addAllTabs adds tabs in list order.
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex == index) {
                        //点击的是当前选项
                        onTabReselected(index);
                        //点击回调
                        if (selectListener != null) {
                            selectListener.onReselected(items.get(index));
                        }
                    } else {
                        //与选中切换时回调
                        selectTab(selectedIndex, index, true);
                    }
                    // In the switching case selectTab has already stored this value; in the
                    // reselect case the value stays the same.
                    selectedIndex = index;
                }
            });
        }
    }

    public void setOnLocationSelectListener(OnLocationSelectListener listener) {
        selectListener = listener;
        bindClickListeners();
    }

    private void onTabReselected(int pos) {

    }

    /**
     * Only the upper bound is checked, so a negative index reaches List.get and throws
     * IndexOutOfBoundsException. Called in code with fromTap false, selectTab(0, 2, false)
     * restyles tab 0 as normal and tab 2 as selected, then reports item 2.
     */
    public void selectTab(int pre, int position, boolean fromTap) {
        if (pre >= items.size() || position >= items.size()) {
            return;
        }
        LocationItem prevItem = items.get(pre);
        LocationItem currentItem = items.get(position);
        if (prevItem != null) {
            prevItem.getTabView().titleView.setTextColor(textColor);
            prevItem.getTabView().titleView.setTextSize(textSize);
            prevItem.getTabView().iconView.setVisibility(View.GONE);
        }
        if (currentItem != null) {
            currentItem.getTabView().titleView.setTextColor(selectedTextColor);
            currentItem.getTabView().titleView.setTextSize(selectedTextSize);
            currentItem.getTabView().iconView.setVisibility(View.VISIBLE);
        }

        if (selectListener != null) {
            selectListener.onSelected(items.get(currentItem.getIndex()), fromTap);
        }
        selectedIndex = position;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the normal measure pass each child's width is set to an equal share; for example,
        // 1080 px across 7 items gives (int)(1080 × 1/7) = 154 px each, leaving 2 px unused.
        if (items.size() != 0) {
            int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = this.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                float itemW = 1.0F / items.size();
                layoutParams.width = (int) (measureWidth * itemW);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Inflates the tab layout into itself and exposes the title and icon views so the outer class
     * can restyle them.
     */
    class TabView extends LinearLayout {
        ImageView iconView;
        TextView titleView;

        public TabView(Context context) {
            this(context, null);
        }

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
            View v = ViewUtils.getLayoutInflater(context).inflate(R.layout.eco_location_view, this);
            titleView = (TextView) v.findViewById(R.id.tab_text);
            iconView = (ImageView) v.findViewById(R.id.tab_icon);
        }
    }

    public interface OnLocationSelectListener {

        /**
         * 点击当前已选中的标签时回调
         *
         * @param item
         */
        public void onReselected(LocationItem item);

        /**
         * isClick is true when the change comes from a tap on a tab and takes the fromTap value
         * when selectTab is called directly.
         */
        public void onSelected(LocationItem item, boolean isClick);
    }

}
