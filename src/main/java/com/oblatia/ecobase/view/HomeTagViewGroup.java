/*
 * Lays out promotion tags as a row-wrapping strip of child views, capped at limitLines rows. The
 * set and add methods clear the group and then build one child per PromotionTag, choosing a styled
 * TextView, image view or inflated layout from the tag's type and name. onMeasure sizes the group
 * by flowing the measured children left to right, and onLayout repeats that flow against the final
 * width to fill tagRows and rowHeights before it positions each child. Both passes cast every
 * child's params to MarginLayoutParams, which the generateLayoutParams overrides supply. A lone
 * NO_TYPE text tag that is too wide is kept on its line instead of being dropped.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.ui.photo.ImageUtils;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class HomeTagViewGroup extends ViewGroup {
    /**
     * Type value of a plain grey text tag; onMeasure and onLayout also read it back from the first
     * child's view tag to keep a single overflowing text tag visible.
     */
    public static final int NO_TYPE = -1;//没有类型

    /**
     * Rows found by the last onLayout pass, each a list of children in left-to-right order;
     * rowHeights and rowWidths hold that row's height and summed width at the same index.
     */
    protected List<List<View>> tagRows = new ArrayList<>();
    protected List<Integer> rowHeights = new ArrayList<>();
    protected List<Integer> rowWidths = new ArrayList<>();
    /**
     * Row being filled during onLayout; after a wrap it is replaced by a new list instead of being
     * cleared, because the old list is now stored in tagRows.
     */
    private List<View> currentRow = new ArrayList<>();
    /**
     * Fixed pixel height for picture tags, from which their width is scaled; the initializer runs
     * after the super constructor, so getResources is already usable.
     */
    private int itemHeight = (int) getResources().getDimension(R.dimen.dp_value_16);
    /**
     * 行数限制
     */
    private int limitLines = 1;
    /**
     * 行间距
     */
    private int lineSpace;

    public HomeTagViewGroup(Context context) {
        this(context, null);
    }

    /**
     * Wraps a plain LayoutParams into MarginLayoutParams, keeping only its width and height, with
     * all margins zero.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // addView uses this when a child has no params, as for layouts inflated with a null
        // parent: wrap_content on both sides and zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get MarginLayoutParams read from their layout attributes, so
        // their layout_margin values are honoured.
        return new MarginLayoutParams(getContext(), attrs);
    }

    public HomeTagViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads limitLines (default 1 row) and lineSpace (default 0 px) from the TagViewGroup
     * styleable, then recycles the TypedArray once both values are read.
     */
    public HomeTagViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagViewGroup);
        limitLines = a.getInt(R.styleable.TagViewGroup_limitLines, 1);
        lineSpace = (int) a.getDimension(R.styleable.TagViewGroup_lineSpace, 0);
        a.recycle();
    }

    /**
     * 清空后逐个添加简单标签
     *
     * @param promotionTags 待添加的标签
     */
    public void setSimpleTags(List<PromotionTag> promotionTags) {
        removeAllViews();
        // A null or empty list leaves the group empty, and null entries are skipped.
        if (promotionTags != null && promotionTags.size() > 0) {
            for (PromotionTag promotionTag : promotionTags) {
                if (promotionTag != null)
                    addSimpleTag(promotionTag);
            }
        }
    }


    /**
     * Same replace-all flow as setSimpleTags, but every tag goes straight through the full type
     * switch in addTag.
     */
    public void setTags(List<PromotionTag> promotionTags) {
        removeAllViews();
        if (promotionTags != null && promotionTags.size() > 0) {
            for (PromotionTag promotionTag : promotionTags) {
                if (promotionTag != null)
                    addTag(promotionTag);
            }
        }
    }

    /**
     * Overloads View.setTag(Object): a PromotionTag argument resolves here and replaces all
     * children with that one tag instead of storing a view tag, while arguments of any other type
     * still reach View.setTag.
     */
    public void setTag(PromotionTag promotionTag) {
        removeAllViews();
        if (promotionTag != null) {
            addTag(promotionTag);
        }
    }

    /**
     * 为viewgroup添加标签
     */
    public void addSimpleTag(PromotionTag promotionTag) {
        // Left margin in pixels; a quarter of it becomes the bottom padding, e.g. a margin of 8 px
        // gives 2 px.
        int margin = (int) getResources().getDimension(R.dimen.dp_value_4);
        // The name check wraps every branch, so a tag with an empty name adds nothing here,
        // including a picture-only type 5 tag that addTag would show.
        if (!StringUtils.isEmpty(promotionTag.name)) {
            TextView textView = new TextView(getContext());
            MarginLayoutParams marginLayoutParams = new MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            marginLayoutParams.leftMargin = margin;
            textView.setLayoutParams(marginLayoutParams);
            textView.setTextSize(12);
            textView.setText(promotionTag.name);
            textView.setMaxLines(1);
            // Stores the type as the view tag; onMeasure and onLayout read it back as an Integer
            // to detect NO_TYPE.
            textView.setTag(promotionTag.type);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(margin, 0, margin, margin / 4);
            if (promotionTag.type == 8) {
                textView.setTextColor(getResources().getColor(R.color.red_b));
                textView.setBackgroundResource(R.drawable.home_tag_bg_type_8);
                addView(textView);
            } else if (promotionTag.type == 9) {
                textView.setTextColor(getResources().getColor(R.color.home_product_tag_9_text_color));
                textView.setBackgroundResource(R.drawable.home_tag_bg_type_9);
                addView(textView);
            } else {//其他类型
                // Any other type that has a name falls back to addTag's styling, so types 8 and 9
                // get their look only through this method.
                addTag(promotionTag);
            }

        }
    }

    /**
     * With an empty name, only type 5 with a picture URL produces a view; with a name, the type
     * picks the view and style, and a type matching no branch (e.g. 5, 8 or 9) adds nothing.
     */
    private void addTag(PromotionTag promotionTag) {
        int margin = (int) getResources().getDimension(R.dimen.dp_value_4);
        if (StringUtils.isEmpty(promotionTag.name)) {
            // 无文字时只有图片标签
            if (promotionTag.type == 5) {
                if (StringUtils.isEmpty(promotionTag.pict_url))
                    return;
                int itemHeight = this.itemHeight;
                int realWidth = 0;
                int[] widthHeight = ImageUtils.getImageSize(promotionTag.pict_url);
                if (widthHeight != null && widthHeight.length > 1) {
                    // Keeps the image's aspect at the fixed height using integer math: a 60x20
                    // image with itemHeight 48 gives 60*48/20 = 144; if getImageSize returns null
                    // or fewer than two values, realWidth stays 0.
                    realWidth = widthHeight[0] * itemHeight / widthHeight[1];
                }
                LoaderImageView imageView = new LoaderImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The view is sized to the computed box before loading starts, and options.width
                // and height repeat it so the loader targets the same size.
                MarginLayoutParams marginLayoutParams = new MarginLayoutParams(
                        realWidth, itemHeight);
                marginLayoutParams.setMargins(margin, 0, 0, 0);
                imageView.setLayoutParams(marginLayoutParams);
                // Added before the image arrives, so the layout already reserves realWidth by
                // itemHeight.
                addView(imageView);
                ImageLoadOptions options = new ImageLoadOptions();
                options.placeholderResId = R.color.black_f;
                options.failureHolder = R.color.bg_transparent;
                options.retryHolder = R.color.bg_transparent;
                options.fadeEnabled = false;
                options.scaleType = ImageView.ScaleType.FIT_XY;
                options.width = realWidth;
                options.height = itemHeight;
                ImageLoader.getInstance().displayImage(getContext(), imageView, promotionTag.pict_url, options, null);
            }
        } else if (promotionTag.type == 1) {
            StrokeTextView textView = new StrokeTextView(getContext());
            textView.setLeftMargin(margin);
            textView.setText(promotionTag.name);
            textView.setTextSize(11);
            textView.setTextColor(getResources().getColor(R.color.live_buy_tag_color));
            textView.setBackgroundResource(R.drawable.stroke_live_tag_corners_2);
            addView(textView);
        } else if (promotionTag.type == 2) {
            PicGroupLinearLayout picGroupLinearLayout = new PicGroupLinearLayout(getContext());
            picGroupLinearLayout.setLeftMargin(margin);
            picGroupLinearLayout.setText(promotionTag.name);
            picGroupLinearLayout.setLeftIv(9);
            addView(picGroupLinearLayout);
        } else if (promotionTag.type == 3) {
            StrokeTextView textView = new StrokeTextView(getContext());
            textView.setLeftMargin(margin);
            textView.setText(promotionTag.name);
            textView.setTextSize(11);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.live_home_share_money_tag);
            textView.setGravity(Gravity.CENTER);
            addView(textView);
        } else if (promotionTag.type == 7) {
            PicGroupLinearLayout picGroupLinearLayout = new PicGroupLinearLayout(getContext());
            picGroupLinearLayout.setLeftMargin(margin);
            picGroupLinearLayout.setText(promotionTag.name);
            picGroupLinearLayout.setLeftIv(11);
            addView(picGroupLinearLayout);
        } else if (promotionTag.type == 11) {
            // Inflated with no parent, so the layout root's own params are dropped and addView
            // gives it default MarginLayoutParams with no left margin, unlike most other tags.
            View viewRoot = ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.layout_eco_descent_group, null, false);
            TextView textView = (TextView) viewRoot.findViewById(R.id.tv_descent);
            textView.setText(promotionTag.name);
            addView(viewRoot);
        } else if (promotionTag.type == 12) {
            TextView textView = new TextView(getContext());
            MarginLayoutParams marginLayoutParams = new MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            marginLayoutParams.leftMargin = margin;
            textView.setLayoutParams(marginLayoutParams);
            textView.setTextSize(11);
            textView.setText(promotionTag.name);
            textView.setMaxLines(1);
            textView.setTag(promotionTag.type);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The left padding (dp_value_13) is wider than the right padding (dp_value_6), with a
            // quarter of the margin above and below.
            int paddingLeft = getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_13);
            int paddingRight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_6);
            int paddingMargin = margin / 4;
            textView.setPadding(paddingLeft, paddingMargin, paddingRight, paddingMargin);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.bg_tag_type_12);
            addView(textView);
        } else if (promotionTag.type == 15 ||
                promotionTag.type == 10) {
            // Without a parent the inflated root has no params, so the explicit ones set below
            // supply wrap_content width, the dp_value_16 height and the left margin.
            View viewRoot = ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.layout_pic_group, null, false);
            View rootView = viewRoot.findViewById(R.id.pic_group_root);
            ImageView imageView = (ImageView) viewRoot.findViewById(R.id.pic_group_left);
            TextView textView = (TextView) viewRoot.findViewById(R.id.pic_group_tv);
            MarginLayoutParams marginLayoutParams = new MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_value_16));
            marginLayoutParams.setMargins(margin, 0, 0, 0);
            viewRoot.setLayoutParams(marginLayoutParams);
            rootView.setBackgroundResource(R.drawable.home_tag_bg_type_14);
            imageView.setImageResource(R.drawable.icon_home_tag_type_15);
            textView.getPaint().setFakeBoldText(true);
            textView.setTextSize(11);
            textView.setText(promotionTag.name);
            addView(viewRoot);
        } else if (promotionTag.type == 14 || promotionTag.type == 4 || promotionTag.type == 6) {
            StrokeTextView textView = new StrokeTextView(getContext());
            textView.setLeftMargin(margin);
            textView.setText(promotionTag.name);
            textView.setTextSize(11);
            textView.getPaint().setFakeBoldText(true);
            textView.setBackgroundResource(R.drawable.home_tag_bg_type_14);
            addView(textView);
        } else if (promotionTag.type == 17) {
            // Same no-parent inflation as type 11, so this view also gets default params with zero
            // margins.
            View viewRoot = ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.layout_pic_tag_youbutie, null, false);
            TextView textView = (TextView) viewRoot.findViewById(R.id.pic_group_tv);
            textView.getPaint().setFakeBoldText(true);
            textView.setText(promotionTag.name);
            addView(viewRoot);
        } else if (promotionTag.type == 18) {
            // Reuses the type 17 layout and changes only the background of the left image.
            View viewRoot = ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.layout_pic_tag_youbutie, null, false);
            TextView textView = (TextView) viewRoot.findViewById(R.id.pic_group_tv);
            ImageView leftIv = (ImageView) viewRoot.findViewById(R.id.pic_group_left);
            leftIv.setBackgroundResource(R.drawable.subsidy_tag_left_v2);
            textView.getPaint().setFakeBoldText(true);
            textView.setText(promotionTag.name);
            addView(viewRoot);
        } else if (promotionTag.type == NO_TYPE) {
            TextView textView = new TextView(getContext());
            MarginLayoutParams marginLayoutParams = new MarginLayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            marginLayoutParams.leftMargin = margin;
            textView.setLayoutParams(marginLayoutParams);
            textView.setTextSize(12);
            ViewUtils.setTextColor(getContext(), textView, R.color.black_c);
            textView.setText(promotionTag.name);
            textView.setMaxLines(1);
            textView.setTag(promotionTag.type);
            addView(textView);
        }
    }

    /**
     * Rebuilds the rows against the final width, then places each row starting at the left padding
     * and stacks the rows by their heights.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All row state is rebuilt on each pass; clearing currentRow here is harmless because
        // tagRows, which still held that list, has already been cleared.
        tagRows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // GONE children take no space and belong to no row.
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // A child wraps when its width plus margins would pass the inner width; e.g. with an
            // inner width of 200 and 150 already used, a 60 px child wraps.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin >
                    width - getPaddingLeft() - getPaddingRight()) {
                // tagRows holds only finished rows, so reaching limitLines - 1 means the current
                // row is the last one allowed; this child and all after it are left out, except a
                // single NO_TYPE child, which joins the row with the full inner width counted.
                if (tagRows.size() >= (limitLines - 1)) {
                    if (cCount == 1 && getChildAt(0) != null && getChildAt(0).getTag() != null && (int) getChildAt(0).getTag() == NO_TYPE) {
                        lineWidth += (width - getPaddingLeft() - getPaddingRight());
                        lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                                + lp.bottomMargin);
                        currentRow.add(child);
                    } else {
                        break;
                    }
                    break;
                }
                // If the very first child overflows while more rows are allowed, an empty row of
                // height 0 is stored here and that child starts the next row.
                rowHeights.add(lineHeight);
                tagRows.add(currentRow);
                rowWidths.add(lineWidth);

                // The wrapping child opens the new row; its height is set here and its width is
                // added just below.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineWidth = 0;
                currentRow = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentRow.add(child);
        }

        // The open row is always stored, so tagRows has at least one entry, which is empty when
        // there are no visible children.
        rowHeights.add(lineHeight);
        rowWidths.add(lineWidth);
        tagRows.add(currentRow);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = tagRows.size();
        for (int i = 0; i < lineNum; i++) {
            currentRow = tagRows.get(i);
            lineHeight = rowHeights.get(i);
            left = getPaddingLeft();

            int j = 0;
            int size = currentRow.size();
            while (j < size) {
                View child = currentRow.get(j);
                if (child.getVisibility() == GONE) {
                    j++;
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                if (i > 0) {
                    // This writes into the child's own params, so the value persists; this pass's
                    // rowHeights were summed before the write, while a later pass reads the stored
                    // margin.
                    lp.topMargin = lineSpace;
                }
                if (j == 0) {
                    // The first child of each row sits flush with the padding; this also zeroes
                    // the stored leftMargin, so later measures no longer count it.
                    lp.leftMargin = 0;
                }

                // Children are placed at their measured size, and rows are top-aligned, so a
                // shorter child sits at the top of a taller row.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
                j++;
            }

            // The next row starts below this row's height, which is the largest child height plus
            // margins in the row.
            top += lineHeight;
        }

    }

    /**
     * Flows the measured children into rows up to limitLines; an EXACTLY size is used as given,
     * otherwise the result is the widest row and the sum of the row heights, each plus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int cCount = getChildCount();

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;
        // Counts the row being filled, so it starts at 1.
        int lineCount = 1;
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A trailing GONE child still has to close the open row, because the last-child
                // step below is skipped for it.
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // lineSpace is added to every child's height, so each measured row, the first
            // included, reserves one lineSpace.
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + lineSpace;
            // Like onLayout, this count stops at limitLines, so the height covers only the
            // rows that are shown.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                // A single NO_TYPE child stays on its line and counts as the full inner width;
                // e.g. an inner width of 300 with a 298 px child and a 4 px margin gives a width
                // of 300.
                if (cCount == 1 && getChildAt(0) != null && getChildAt(0).getTag() != null && (int) getChildAt(0).getTag() == NO_TYPE) {
                    lineWidth += (sizeWidth - getPaddingRight() - getPaddingLeft());
                    lineHeight = Math.max(lineHeight, childHeight);
                } else if (lineCount >= limitLines) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                    break;
                } else {
                    // Below the cap, the open row closes and the overflowing child opens the next
                    // row.
                    width = Math.max(width, lineWidth);

                    lineWidth = childWidth;
                    height += lineHeight;
                    lineHeight = childHeight;
                    lineCount++;
                }

            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child closes the open row; the break path above has already done this for
            // itself.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // Padding is added only to the computed sizes, because an EXACTLY size already includes
        // it.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width
                        + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height
                        + getPaddingTop() + getPaddingBottom());
    }


    /**
     * Logs and returns the child at index 0, the first tag added; getChildAt gives null when the
     * group is empty.
     */
    public View getFirstTagView() {
        Logger.debug("SubsidyTag", "找到第一个标签FirstSubsidyTagView-->" + getChildAt(0));
        if (getChildAt(0) != null)
            return getChildAt(0);
        else return null;
    }
}
