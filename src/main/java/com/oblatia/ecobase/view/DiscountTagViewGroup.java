/*
 * Lays out discount tag labels in rows that wrap when the next label does not fit, up to
 * limitLines rows. setTags rebuilds the children as styled text views. onMeasure sizes the group
 * from the children's measured sizes plus margins, and stops counting once the row cap is reached.
 * onLayout repeats the wrapping over those measured sizes, keeps each row's views, height and
 * width in the shared lists, and then places the children row by row starting at the padding
 * corner. A lone child whose tag equals FULL_WIDTH_TAG stays in the first row even when it is
 * wider than the space.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.R;

import java.util.ArrayList;
import java.util.List;

public class DiscountTagViewGroup extends ViewGroup {
    /**
     * Compared against the only child's tag, cast to int; on a match an overflowing child is kept
     * in its row and counted as the whole inner width.
     */
    public static final int FULL_WIDTH_TAG = -1;//填充满父父容器宽度

    /**
     * Rebuilt on every onLayout pass; entry i here pairs with entry i of lineHeights and
     * lineWidths.
     */
    protected List<List<View>> lines = new ArrayList<List<View>>();
    protected List<Integer> lineHeights = new ArrayList<Integer>();
    protected List<Integer> lineWidths = new ArrayList<Integer>();
    /**
     * Row being filled in onLayout's first loop; a closed row is kept in lines and a fresh list
     * takes its place, so the two never share a list.
     */
    private List<View> currentLine = new ArrayList<View>();
    private int defaultSpacing;//默认间距px
    private int lineSpace;//行间距px
    /**
     * With the default of one row, the first child that overflows the first row ends placement,
     * and it and any later children are not laid out.
     */
    private int limitLines = 1;//可显示的最大行数

    public DiscountTagViewGroup(Context context) {
        this(context, null);
    }

    public DiscountTagViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountTagViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        defaultSpacing = (int) getResources().getDimension(R.dimen.dp_value_16);

        // When the attributes are absent, the defaults give one row and zero line spacing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagViewGroup);
        limitLines = a.getInt(R.styleable.TagViewGroup_limitLines, 1);
        lineSpace = (int) a.getDimension(R.styleable.TagViewGroup_lineSpace, 0);
        a.recycle();
    }

    //设置折扣标签数据
    public void setTags(List<String> tags) {
        // Each call replaces the whole tag set; a null or empty list leaves the group empty, and
        // null entries are skipped.
        removeAllViews();
        if (tags != null && tags.size() > 0) {
            for (String item : tags) {
                if (item != null) {
                    addTag(item);
                }
            }
        }

    }


    private void addTag(String item) {
        int leftSpan = (int) getResources().getDimension(R.dimen.dp_value_4);
        StrokeTextView tv = new StrokeTextView(getContext());
        tv.setLeftMargin(leftSpan);
        tv.setText(item);
        tv.setTextSize(11);
        tv.setTextColor(getResources().getColor(R.color.black_b));
        tv.setBackgroundResource(R.drawable.bg_discount_tag);
        tv.setGravity(Gravity.CENTER);
        // Vertical padding is set to zero and horizontal padding is kept, so the label's height
        // follows its 11 sp text.
        tv.setPadding(tv.getPaddingLeft(), 0, tv.getPaddingRight(), 0);
        // addView without params goes through generateDefaultLayoutParams, so each tag gets
        // wrap_content MarginLayoutParams, which the casts in onMeasure and onLayout rely on.
        addView(tv);
    }


    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // All three generators return MarginLayoutParams, so the MarginLayoutParams casts in
        // measure and layout hold for any child added through them.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        // Clearing first keeps repeated layout passes from appending rows a second time.
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        int width = getWidth();

        int lineHeight = 0;
        int lineWidth = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Inner width is the view width minus horizontal padding. Example: a width of 300 with
            // 10 px padding on each side leaves 280; a row at 200 plus a 70 px child with 5 px
            // margins on each side gives exactly 280, which still fits.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                // With limitLines 2, one closed row means the current row is the last allowed, so
                // the overflowing child and every child after it are dropped.
                if (lines.size() >= limitLines - 1) {//如果超出最大显示行数则不在显示
                    if (cCount == 1 && getChildAt(0) != null && getChildAt(0).getTag() != null && (int)getChildAt(0).getTag() == FULL_WIDTH_TAG) {
                        //若只存在一个折扣，且没有折扣列表的宽度为FULL_WITH_TAG则将Tag填充满父容器
                        lineWidth += width - getPaddingLeft() - getPaddingRight();
                        lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                                + lp.bottomMargin);
                        currentLine.add(child);
                    }
                    break;
                }
                // Closes the full row; the overflowing child opens the next row through the lines
                // after this block.
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);

                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                currentLine = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentLine.add(child);

        }
        // 处理最后一行
        lineHeights.add(lineHeight);
        // The loop never closes its final row, including one cut short by the break, so it is
        // stored here; with no visible children this adds one empty row.
        lineWidths.add(lineWidth);
        lines.add(currentLine);


        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);

            left = getPaddingLeft();

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // These margins are written into the children's own params, so lineSpace above
                // each later row and a zero left margin on each row's first view also apply to
                // later measure passes.
                if (i > 0) {
                    lp.topMargin = lineSpace;
                }
                if (j == 0) {
                    lp.leftMargin = 0;
                }
                // The child's box starts at the cursor plus its left margin, and its right and
                // bottom edges come from its measured size.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            // The next row starts below this row's height, which the first pass took from its
            // tallest child plus that child's vertical margins.
            top += lineHeight;
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;
        // Counts rows started, so the first row is already 1 before any child is seen.
        int lineCount = 1;
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // When the last child is GONE, the end-of-row check below never runs, so the open
                // row is closed here instead.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }


            // measureChild derives each child's spec from the group's specs minus padding; margins
            // are added separately below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // lineSpace is added to every child, so each row, the first included, counts lineSpace
            // taller than its tallest child. Example: a 40 px child with zero margins and
            // lineSpace 8 gives a 48 px row.
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + lineSpace;

            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                if (cCount == 1 && getChildAt(0) != null && getChildAt(0).getTag() != null && (int)getChildAt(0).getTag() == FULL_WIDTH_TAG) {
                    //若只存在一个折扣，且没有折扣列表的宽度为FULL_WITH_TAG则将Tag填充满父容器
                    lineWidth += sizeWidth - getPaddingRight() - getPaddingLeft();
                    lineHeight = Math.max(lineHeight, childHeight);
                } else if (lineCount >= limitLines) {
                    // Like onLayout, rows past limitLines are not counted.
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                    // Children after this one are not measured in this pass and keep their earlier
                    // measured sizes.
                    break;
                } else {
                    // Closes the current row by recording its width and height, then starts the
                    // next row with this child and counts it.
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                    lineWidth = childWidth;
                    lineHeight = childHeight;
                    lineCount++;
                }
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last child closes the open row. Example: three 100 px children in 250 px of
            // inner width with limitLines 2 give rows of 200 and 100, so the width is 200 and the
            // two row heights are summed.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }

        }

        // Unless the mode is EXACTLY, padding is added to the widest row and the summed row
        // heights; EXACTLY takes the spec size as is.
        if (modeWidth != MeasureSpec.EXACTLY) {
            width += getPaddingLeft() + getPaddingRight();
        } else {
            width = sizeWidth;
        }

        if (modeHeight != MeasureSpec.EXACTLY) {
            height += getPaddingTop() + getPaddingBottom();
        } else {
            height = sizeHeight;
        }

        setMeasuredDimension(width, height);

    }
}
