/*
 * Switches a tagged view between a normal and a large font-size mode, using a FontSizeConfigModel
 * kept under the view's font_size_config_tag. applyFontSize picks either the large ("Quavolix")
 * values or the normal ones from that model and scales them by screen density into pixels. It then
 * writes padding, alpha, background, layout size and margins, and the TextView text settings.
 * Layout changes go through applyFixedLayout, which on its first run for a view stores the view's
 * current layout params in the model as a density-independent baseline. The model also records the
 * mode last applied, so a repeated call for the same mode does nothing.
 */
package com.oblatia.framework.ui.fontsize.resolver;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.fontsize.FontSizeType;
import com.oblatia.framework.ui.fontsize.model.FontSizeConfigModel;
import com.oblatia.framework.ui.fontsize.model.FontSizeConvertModel;
import com.oblatia.sdk.core.LogUtils;

/**
 * The resolver keeps no per-view state; everything it reads or records lives in the model attached
 * to each view.
 */
public class FontSizeResolver {
    /**
     * Maps a normal text size to a large one; used only when large mode is requested for a
     * TextView whose model gives no positive large text size.
     */
    private FontSizeConverter converter = new FontSizeConverter();

    public FontSizeResolver() {
    }

    /**
     * Writes the target size and margins into the view's layout params, but only when something
     * differs from what is already set. On its first run for a model not yet marked fixed, it
     * first stores the current params as the normal baseline and then recomputes the target from
     * the model, replacing the values passed in. Targets are in pixels, and density converts
     * between pixels and model units. Null layout params make it a no-op, and any exception is
     * printed and swallowed.
     */
    private void applyFixedLayout(final View view, ViewGroup.LayoutParams layoutParams, float width, float height, float marginStart, float marginTop, float marginEnd, float marginBottom, final float density, final boolean isLarge) {
        if (layoutParams != null) {
            try {
                boolean is_need_layout = false;
                // Only a FontSizeConfigModel tag enables the baseline capture; with any other tag
                // the passed values are applied as they are.
                Object tage = view.getTag(R.id.font_size_config_tag);
                final FontSizeConfigModel configModel;
                if (tage instanceof FontSizeConfigModel) {
                    configModel = (FontSizeConfigModel) tage;
                    // The fixed flag limits the capture to once per model; later calls skip this
                    // block and use the values computed by applyFontSize.
                    if (configModel!=null&&!configModel.isFixLayoutParams()) {
                        configModel.setFixLayoutParams(true);
                        // Width and height are ints, so tmpW /= density truncates, e.g. 300 px at
                        // density 2.0 is stored as 150. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
                        // are markers, not sizes, so they are stored unscaled.
                        int tmpW = layoutParams.width;
                        if(layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT){
                            tmpW /= density;
                        }
                        int tmpH = layoutParams.height;
                        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT){
                            tmpH /= density;
                        }
                        configModel.setLayoutWidth(tmpW);
                        configModel.setLayoutHeight(tmpH);
                        // Margins exist only on MarginLayoutParams; for plain LayoutParams the
                        // model's margin fields keep their earlier values.
                        if(layoutParams instanceof ViewGroup.MarginLayoutParams)
                        {
                            ViewGroup.MarginLayoutParams MarginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                            configModel.setLayoutMarginStart(MarginLayoutParams.getMarginStart() / density);
                            configModel.setLayoutMarginTop(MarginLayoutParams.topMargin / density);
                            configModel.setLayoutMarginEnd(MarginLayoutParams.getMarginEnd() / density);
                            configModel.setLayoutMarginBottom(MarginLayoutParams.bottomMargin / density);
                        }
                        view.setTag(R.id.font_size_config_tag, configModel);

                        // The target is recomputed here, after the capture, because the normal
                        // values passed in were read from the model before this baseline existed.
                        if(isLarge){
                            // Same scaling as the large branch of applyFontSize: a model width of
                            // 48 at density 3.0 becomes 144 px, while the -1 and -2 markers pass
                            // through.
                            float tmpQuavolixW = configModel.getQuavolixWidthWithDefault();
                            if( tmpQuavolixW != ViewGroup.LayoutParams.MATCH_PARENT && tmpQuavolixW != ViewGroup.LayoutParams.WRAP_CONTENT )
                                tmpQuavolixW *= density;
                            float tmpQuavolixH = configModel.getQuavolixHeightWithDefault();
                            if (tmpQuavolixH != ViewGroup.LayoutParams.MATCH_PARENT && tmpQuavolixH != ViewGroup.LayoutParams.WRAP_CONTENT)
                                tmpQuavolixH *= density;
                            float quavolix_margin = configModel.getQuavolixMarginWithDefault();

                            float tmpMarginStart = 0;
                            float tmpMarginEnd = 0;
                            float tmpMarginTop = 0;
                            float tmpMarginBottom = 0;
                            // A set uniform margin wins over the four per-side values; otherwise
                            // each side uses its own value or its default.
                            if(!configModel.isUnSetValue(quavolix_margin)){
                                tmpMarginStart = quavolix_margin * density;
                                tmpMarginEnd = tmpMarginStart;
                                tmpMarginTop = tmpMarginStart;
                                tmpMarginBottom = tmpMarginStart;
                            } else {
                                tmpMarginStart = configModel.getQuavolixMarginStartWithDefault() * density;
                                tmpMarginEnd = configModel.getQuavolixMarginEndWithDefault() * density;
                                tmpMarginTop = configModel.getQuavolixMarginTopWithDefault() * density;
                                tmpMarginBottom = configModel.getQuavolixMarginBottomWithDefault() * density;
                            }
                            width = tmpQuavolixW;
                            height = tmpQuavolixH;
                            marginStart = tmpMarginStart;
                            marginEnd = tmpMarginEnd;
                            marginTop = tmpMarginTop;
                            marginBottom = tmpMarginBottom;

                        }else{
                            // Normal mode rebuilds the target from the baseline just stored, so
                            // 150 at density 2.0 gives back 300 px, unless a uniform layout margin
                            // is set.
                            float tmpLayoutW = configModel.getLayoutWidth();
                            if( tmpLayoutW != ViewGroup.LayoutParams.MATCH_PARENT && tmpLayoutW != ViewGroup.LayoutParams.WRAP_CONTENT )
                                tmpLayoutW *= density;
                            float tmpLayoutH = configModel.getLayoutHeight();
                            if (tmpLayoutH != ViewGroup.LayoutParams.MATCH_PARENT && tmpLayoutH != ViewGroup.LayoutParams.WRAP_CONTENT)
                                tmpLayoutH *= density;
                            float margin = configModel.getLayoutMargin();


                            float tmpMarginStart = 0;
                            float tmpMarginEnd = 0;
                            float tmpMarginTop = 0;
                            float tmpMarginBottom = 0;
                            if(!configModel.isUnSetValue(margin)){
                                tmpMarginStart = margin * density;
                                tmpMarginEnd = tmpMarginStart;
                                tmpMarginTop = tmpMarginStart;
                                tmpMarginBottom = tmpMarginStart;
                            } else {
                                tmpMarginStart = configModel.getLayoutMarginStart() * density;
                                tmpMarginEnd = configModel.getLayoutMarginEnd() * density;
                                tmpMarginTop = configModel.getLayoutMarginTop() * density;
                                tmpMarginBottom = configModel.getLayoutMarginBottom() * density;
                            }

                            width = tmpLayoutW;
                            height = tmpLayoutH;
                            marginStart = tmpMarginStart;
                            marginEnd = tmpMarginEnd;
                            marginTop = tmpMarginTop;
                            marginBottom = tmpMarginBottom;
                        }
                    }
                }
                // The int params are compared as floats with the targets. Any single difference
                // rewrites all of them; if nothing differs, the view's params are left untouched.
                if (layoutParams.width != width) {
                    is_need_layout = true;
                }
                if (layoutParams.height != height) {
                    is_need_layout = true;
                }
                if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                    if (marginLayoutParams.getMarginStart() != marginStart) {
                        is_need_layout = true;
                    }
                    if (marginLayoutParams.getMarginEnd() != marginEnd) {
                        is_need_layout = true;
                    }
                    if (marginLayoutParams.topMargin != marginTop) {
                        is_need_layout = true;
                    }
                    if (marginLayoutParams.bottomMargin != marginBottom) {
                        is_need_layout = true;
                    }
                }
                // 更改大小
                if (is_need_layout) {
                    // Float targets are truncated to whole pixels here.
                    layoutParams.width = (int) width;
                    layoutParams.height = (int) height;
                    if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                        // Start and end are set as relative margins and again as left and right
                        // through setMargins, the only call here that writes top and bottom.
                        marginLayoutParams.setMarginStart((int) marginStart);
                        marginLayoutParams.setMarginEnd((int) marginEnd);
                        marginLayoutParams.setMargins((int) marginStart, (int) marginTop, (int) marginEnd, (int) marginBottom);
                    }
                    // Reassigning the params makes the view pick up the changed fields.
                    view.setLayoutParams(layoutParams);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置字体大小
     */
    public void applyFontSize(final View view, final FontSizeType fontSizeType) {
        // A null view is ignored. The rest runs in one try block, so a missing tag (null model), a
        // tag of another type or any other failure is printed and logged. In that case the model's
        // current mode stays as it was, because it is only updated at the end.
        if (view != null) {
            try {
                // Density turns model values into pixels, e.g. a value of 16 at density 2.5
                // becomes 40 px.
                DisplayMetrics dm = AppContextHolder.getContext().getResources().getDisplayMetrics();
                final float density = dm.density;
                FontSizeConfigModel configModel = (FontSizeConfigModel)view.getTag(R.id.font_size_config_tag);
                // 当前有字体选项大小的布局
                if(configModel.getNowFontSizeType() == fontSizeType) { //  大小相等不必设置
                    return;
                }
                // 当前为超大字体时，先获取必要信息
                boolean isLarge = fontSizeType.getValue() == FontSizeType.LARGE.getValue();
                float width = 0, height = 0, marginStart, marginTop, marginEnd, marginBottom;
                float textSize = 0, paddingStart, paddingTop, paddingEnd, paddingBottom, lineSpace = 0;
                ColorStateList textColorStateList = null;
                float drawablePadding;
                int maxEms, maxLength, maxLines;
                float alpha;
                Drawable background;
                Drawable[] drawables = null;
                // Large mode: each property comes from the Quavolix values, with the WithDefault
                // getters supplying a fallback where nothing is configured.
                if(isLarge) { // 第一步 获取最终宽高
                    float tmp = configModel.getQuavolixWidthWithDefault();
                    width = tmp;
                    // Only real sizes are scaled; the MATCH_PARENT and WRAP_CONTENT markers are
                    // kept as they are.
                    if( tmp != ViewGroup.LayoutParams.MATCH_PARENT && tmp != ViewGroup.LayoutParams.WRAP_CONTENT )
                        width = tmp * density;
                    tmp = configModel.getQuavolixHeightWithDefault();
                    height = tmp;
                    if( tmp != ViewGroup.LayoutParams.MATCH_PARENT && tmp != ViewGroup.LayoutParams.WRAP_CONTENT )
                        height = height * density;
                    // 第二步 获取最终Padding
                    tmp = configModel.getQuavolixPadding();
                    // The uniform large padding is read without a default. When it is unset, each
                    // side comes from its own getter with default; otherwise all four sides share
                    // it.
                    if(configModel.isUnSetValue(tmp)) {
                        paddingStart = configModel.getQuavolixPaddingStartWithDefault() * density;
                        paddingEnd = configModel.getQuavolixPaddingEndWithDefault() * density;
                        paddingTop = configModel.getQuavolixPaddingTopWithDefault() * density;
                        paddingBottom = configModel.getQuavolixPaddingBottomWithDefault() * density;
                    } else {
                        paddingStart = tmp * density;
                        paddingEnd = tmp * density ;
                        paddingTop = tmp * density;
                        paddingBottom = tmp * density;
                    }
                    // 第三步 获取最终Margin
                    tmp = configModel.getQuavolixMarginWithDefault();
                    if(configModel.isUnSetValue(tmp)) {
                        marginStart = configModel.getQuavolixMarginStartWithDefault() * density;
                        marginEnd = configModel.getQuavolixMarginEndWithDefault() * density;
                        marginTop = configModel.getQuavolixMarginTopWithDefault() * density;
                        marginBottom = configModel.getQuavolixMarginBottomWithDefault() * density;
                    } else {
                        marginStart = tmp * density;
                        marginEnd = tmp * density;
                        marginTop = tmp * density;
                        marginBottom = tmp * density;
                    }
                    // 第四步 处理LineSpacingExtra
                    tmp = configModel.getQuavolixLineSpacingExtraWithDefault();
                    // Line spacing extra becomes pixels, e.g. 4 at density 2.0 adds 8 px.
                    lineSpace = tmp * density;

                    // 第五步 处理 TextColor
                    textColorStateList = configModel.getQuavolixTextColor();

                    // 第六步 处理 TextSize
                    tmp = configModel.getQuavolixTextSize();
                    // A non-positive result here is replaced in the TextView step by a size
                    // derived through convert.
                    textSize = tmp * density;

                    // 第七步 CompoundDrawable 设置
                    Drawable[] tmpdrawables = configModel.getCompoundDrawablesRelative();
                    // A side keeps its original drawable unless both of its configured dimensions
                    // are positive. In that case a fresh copy from its constant state gets
                    // explicit pixel bounds, leaving the stored drawable's bounds for normal mode
                    // unchanged.
                    Drawable d0 = null, d1 = null, d2 = null, d3 = null;
                    boolean has_drawable = false;
                    if (tmpdrawables != null) {
                        // If the array has fewer than four slots, indexing throws; the exception
                        // is printed and the sides resolved before it keep their values.
                        try {
                            // 尺寸未配置时保留原Drawable
                            d0 = tmpdrawables[0];
                            if (tmpdrawables[0] != null &&
                                    configModel.getQuavolixDrawableStartWidth() > 0 &&
                                    configModel.getQuavolixDrawableStartHeight() > 0) {
                                int width_drawable_start = (int) (configModel.getQuavolixDrawableStartWidth() * density);
                                int height_drawable_start = (int) (configModel.getQuavolixDrawableStartHeight() * density);
                                has_drawable = true;
                                d0 = tmpdrawables[0].getConstantState().newDrawable();
                                d0.setBounds(0, 0, width_drawable_start, height_drawable_start);
                            }
                            d1 = tmpdrawables[1];
                            if (tmpdrawables[1] != null &&
                                    configModel.getQuavolixDrawableTopWidth() > 0 &&
                                    configModel.getQuavolixDrawableTopHeight() > 0) {
                                int width_drawable_top = (int) (configModel.getQuavolixDrawableTopWidth() * density);
                                int height_drawable_top = (int) (configModel.getQuavolixDrawableTopHeight() * density);
                                has_drawable = true;
                                d1 = tmpdrawables[1].getConstantState().newDrawable();
                                d1.setBounds(0, 0, width_drawable_top, height_drawable_top);
                            }
                            d2 = tmpdrawables[2];
                            if (tmpdrawables[2] != null &&
                                    configModel.getQuavolixDrawableEndWidth() > 0 &&
                                    configModel.getQuavolixDrawableEndHeight() > 0) {
                                int width_drawable_end = (int) (configModel.getQuavolixDrawableEndWidth() * density);
                                int height_drawable_end = (int) (configModel.getQuavolixDrawableEndHeight() * density);
                                has_drawable = true;
                                d2 = tmpdrawables[2].getConstantState().newDrawable();
                                d2.setBounds(0, 0, width_drawable_end, height_drawable_end);
                            }
                            d3 = tmpdrawables[3];
                            if (tmpdrawables[3] != null &&
                                    configModel.getQuavolixDrawableBottomWidth() > 0 &&
                                    configModel.getQuavolixDrawableBottomHeight() > 0) {
                                int width_drawable_bottom = (int) (configModel.getQuavolixDrawableBottomWidth() * density);
                                int height_drawable_bottom = (int) (configModel.getQuavolixDrawableBottomHeight() * density);
                                has_drawable = true;
                                d3 = tmpdrawables[3].getConstantState().newDrawable();
                                d3.setBounds(0, 0, width_drawable_bottom, height_drawable_bottom);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                    // Unless at least one side was resized, drawables stays null and the
                    // TextView's compound drawables are left as they are.
                    if (has_drawable) {
                        tmpdrawables = new Drawable[]{d0, d1, d2, d3};
                    } else {
                        tmpdrawables = null;
                    }
                    drawables = tmpdrawables;

                    // 第八步 处理 DrawablePadding
                    tmp = configModel.getQuavolixDrawablePaddingWithDefault();
                    // Drawable padding stays in model units here and is multiplied by density only
                    // when applied.
                    drawablePadding = tmp;
                    // 第九步 处理 maxEms
                    maxEms = configModel.getQuavolixMaxEms();
                    // 第十步 处理 MaxLength
                    maxLength = configModel.getQuavolixMaxLength();
                    // 第十一步
                    maxLines = configModel.getQuavolixMaxLines();
                    // 第十二步
                    alpha = configModel.getQuavolixAlpha();
                    // -1 marks an unset large alpha, which falls back to the normal alpha.
                    if( alpha == -1 ){
                        alpha = configModel.getAlpha();
                    }
                    // 第十三步
                    if (configModel.getQuavolixBackgroundId() != -1) {
                        try {
                            Resources rs = AppContextHolder.getContext().getResources();
                            background = rs.getDrawable(configModel.getQuavolixBackgroundId());
                        }catch (Exception e){
                            e.printStackTrace();
                            background = null;
                        }
                    } else {
                        background = configModel.getBackgroundDrawable();
                    }
                } else { // 标准字体，用normal修饰
                    // 第一步 获取最终宽高
                    float tmp = configModel.getLayoutWidth();
                    width = tmp;
                    if( tmp != ViewGroup.LayoutParams.MATCH_PARENT && tmp != ViewGroup.LayoutParams.WRAP_CONTENT )
                        width = tmp * density;
                    tmp = configModel.getLayoutHeight();
                    height = tmp;
                    if( tmp != ViewGroup.LayoutParams.MATCH_PARENT  && tmp != ViewGroup.LayoutParams.WRAP_CONTENT)
                        height = height * density;
                    // 第二步 获取最终Padding
                    paddingStart = configModel.getPaddingStart() * density;
                    paddingEnd = configModel.getPaddingEnd() * density;
                    paddingTop = configModel.getPaddingTop() * density;
                    paddingBottom = configModel.getPaddingBottom() * density;
                    // 第三步 获取最终Margin
                    tmp = configModel.getLayoutMargin();
                    if(configModel.isUnSetValue(tmp)) {
                        marginStart = configModel.getLayoutMarginStart() * density;
                        marginEnd = configModel.getLayoutMarginEnd() * density;
                        marginTop = configModel.getLayoutMarginTop() * density;
                        marginBottom = configModel.getLayoutMarginBottom() * density;
                    } else {
                        marginStart = tmp * density;
                        marginEnd = tmp * density;
                        marginTop = tmp * density;
                        marginBottom = tmp * density;
                    }
                    // 第四步 处理LineSpacingExtra
                    tmp = configModel.getLineSpacingExtra();
                    lineSpace = tmp * density;

                    // 第五步 处理 TextColor
                    textColorStateList = configModel.getTextColorStateList();

                    // 第六步 处理 TextSize
                    textSize = configModel.getTextSize() * density;
                    // 第七步 CompoundDrawable 设置
                    Drawable[] tmpdrawables = configModel.getCompoundDrawablesRelative();
                    // Normal drawables are passed on unchanged, with whatever bounds they already
                    // carry.
                    if (tmpdrawables != null) {
                        drawables = tmpdrawables;
                    }

                    // 第八步 处理 DrawablePadding
                    tmp = configModel.getDrawablePadding();
                    drawablePadding = tmp;
                    // 第九步 处理 maxEms
                    maxEms = configModel.getMaxEms();
                    // 第十步 处理 MaxLength
                    maxLength = configModel.getMaxMaxLength();

                    // 第十一步
                    maxLines = configModel.getMaxLines();
                    // 第十二步
                    alpha = configModel.getAlpha();
                    // 第十三步
                    background = configModel.getBackgroundDrawable();
                }
                // 进行最后一步处理
                // 第一步 处理提取出的Padding
                view.setPadding((int) (paddingStart),(int)(paddingTop),(int) (paddingEnd),(int) (paddingBottom));
                // 第二步 处理提取出的Alpha
                if(alpha >= 0 && alpha <= 1 && alpha != view.getAlpha()){
                    view.setAlpha(alpha);
                }
                // 第三步 处理提取出的Background
                view.setBackground(background);
                // 最后一步 处理Layout
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Without layout params there is nothing to adjust yet. In large mode the
                // adjustment is posted to the view's queue and runs later against whatever params
                // the view has then. In normal mode it is skipped. The mode is recorded below
                // before the posted task runs.
                if(layoutParams == null){
                    // Final copies let the anonymous Runnable capture these values, because width
                    // and height are reassigned above and so are not effectively final.
                    final float width_n = width;
                    final float height_n = height;
                    final float marginStart_n = marginStart;
                    final float marginTop_n = marginTop;
                    final float marginEnd_n = marginEnd;
                    final float marginBottom_n = marginBottom;
                    final boolean isLarge_n = isLarge;
                    if(isLarge)
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                applyFixedLayout(view, layoutParams, width_n, height_n, marginStart_n, marginTop_n, marginEnd_n, marginBottom_n, density, isLarge_n);
                            }
                        });
                } else { // 修正布局
                    // Params exist, so the size and margins are adjusted right away.
                    applyFixedLayout(view, layoutParams, width, height, marginStart, marginTop, marginEnd, marginBottom, density, isLarge);
                }
                // 以下为TextView的处理
                if (configModel.isTextView()) {
                    // The view is treated as a TextView only when the model's flag says so; the
                    // cast below relies on that flag.
                    float fontSize = configModel.getTextSize();
                    // A large request with no positive configured size falls back to the
                    // converter's large counterpart of the normal size, scaled by density.
                    if(isLarge && textSize <= 0)
                        textSize = convert(fontSize).getLargeTextSize() * density;

                    TextView textView = (TextView)view;
                    // 设置TextColor
                    if (textColorStateList != null) {
                        // A null color list keeps the current text colors.
                        textView.setTextColor(textColorStateList);
                    }
                    // 设置LineSpace
                    if(textView.getLineSpacingExtra() != lineSpace)
                        textView.setLineSpacing( lineSpace, 1f );
                    // 设置CompoundDrawable
                    try {
                        // Drawables are applied only when the array exists and either has four
                        // slots or holds a non-null side. A shorter array throws on indexing, and
                        // that exception is swallowed without output.
                        if(drawables != null && drawables.length == 4 ||
                                (drawables != null && (drawables[0] != null || drawables[1] != null || drawables[2] != null ||
                                drawables[3] != null) )) {
                            // setCompoundDrawables draws each drawable at its current bounds,
                            // which is why resized copies got explicit bounds above.
                            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                        }
                    }catch (Exception e) {

                    }
                    // 设置DrawablePadding
                    textView.setCompoundDrawablePadding( (int)(drawablePadding*density));
                    // 设置MaxEms
                    if( maxEms > 0 && maxEms!=textView.getMaxEms()) {
                        // Only a positive value that differs from the current one is applied, so 0
                        // leaves the limit alone.
                        textView.setMaxEms(maxEms);
                    }
                    // 设置MaxLength
                    try {
                        // Only an existing first filter is replaced. If the view has no filters,
                        // no length limit is added. If the first filter is not a LengthFilter, the
                        // cast throws and is printed, and the filters stay as they were.
                        InputFilter[] inputFilters = textView.getFilters();
                        if (inputFilters.length > 0) {
                            InputFilter.LengthFilter lengthFilter = (InputFilter.LengthFilter) inputFilters[0];
                            if (maxLength > 0 && lengthFilter.getMax() != maxLength) {
                                // The array with the replaced slot is passed back through
                                // setFilters so the new limit takes effect; other filters keep
                                // their slots.
                                inputFilters[0] = new InputFilter.LengthFilter(maxLength);
                                textView.setFilters(inputFilters);
                            }
                        }
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                    // 设置MaxLines
                    if( maxLines > 0 ){
                        // Non-positive values keep the current max lines. Text size is compared
                        // and set in pixels (COMPLEX_UNIT_PX) because textSize was already
                        // multiplied by density.
                        textView.setMaxLines(maxLines);
                    }
                    // TextSize
                    if( textView.getTextSize() != textSize )
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                // The mode is stored only after every step above succeeded, and the early return
                // at the top depends on it.
                configModel.setNowFontSizeType( fontSizeType );
            }catch (Exception e){
                // Besides printing, the full stack trace goes to LogUtils.
                e.printStackTrace();
                LogUtils.log("FontSizeResolver", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Returns the converter's model for a normal text size; applyFontSize takes its large size and
     * multiplies it by density itself.
     */
    public FontSizeConvertModel convert(float fontSize) {
        return converter.convert(fontSize);
    }

}
