/*
 * Builds a title bar with a hidden status-bar spacer, a title, left and right icons and texts, and
 * a bottom divider. The content comes from getLayout() or from a custom layout or view supplied
 * later. The constructor inflates the layout, then initViews binds the child fields by id. Most
 * setters treat -1 (or an empty string or URL) as "hide". A custom title bar removes all children
 * and rebuilds the tree, which reassigns titleBar, titleBarBg, statusBar and bottomLine but not
 * the title, icon and text fields. The bar registers with ProtocolUIManager when attached while
 * visible, and unregisters when detached or hidden.
 */
package com.oblatia.framework.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.base.TitleBar;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.statusbar.StatusBarHelper;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.callback.ImageLoadListener;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 标题栏
 */
public class TitleBarCommon extends RelativeLayout implements TitleBar {
    private static final String TAG = "TitleBarCommon";

    /**
     * Root that initViews searches and that setTitleBarBackground paints. It is replaced by
     * attachTitleContent or setTitleContainer.
     */
    protected View titleBar;
    protected TextView titleView;
    protected ImageView leftIcon;
    protected TextView leftText;
    protected ImageView rightIcon;
    protected TextView rightText;
    protected View bottomLine;
    protected RelativeLayout titleBarBg;
    protected View statusBar;
    protected Context context;

    /**
     * Stays null unless setLayoutInflater is called. In that case setCustomTitleBar(int) falls
     * back to View.inflate with this view's context.
     */
    private LayoutInflater layoutInflater;

    public TitleBarCommon(Context context) {
        this(context, null);
    }

    public TitleBarCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LogUtils.log(TAG, "Cost TitleBarCommon 1111");
        // With attachToRoot true, inflate returns the root, so titleBar starts out as this view
        // itself, with the inflated children under it.
        titleBar = ViewInflaterProvider.getInstance(context).getLayoutInflater().inflate(getLayout(), this, true);
        LogUtils.log(TAG, "Cost TitleBarCommon 222");
        initViews();
    }

    /**
     * Any layout returned here must contain the ids that initViews looks up and casts.
     */
    public int getLayout() {
        return R.layout.layout_base_header_common;
    }

    public void onPostInit() {
    }

    @Deprecated
    public void hideLeftIcon() {
        leftIcon.setVisibility(View.GONE);
    }

    /**
     * Chooses a dark or light background from AppCommon's black-title-bar setting. It then applies
     * the themed back icon and a themed text colour to the title and both side texts.
     */
    @Deprecated
    public void applyThemeColors() {
        if (AppCommon.isBlackTitleBar()) {
            titleBar.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.black_f));
        } else {
            titleBar.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.white_an));
        }
        leftIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.nav_btn_back_black));
        titleView.setTextColor(ThemeManager.getInstance().getColor(R.color.black_at));
        rightText.setTextColor(ThemeManager.getInstance().getColor(R.color.black_at));
        leftText.setTextColor(ThemeManager.getInstance().getColor(R.color.black_at));
    }

    /**
     * 初始化标题
     *
     * @param title
     */
    @Override
    public void setTitle(String title) {
        // Prints exceptions, such as those from a null titleView, instead of throwing them.
        try {
            titleView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TextView getLeftTextView() {
        return leftText;
    }

    @Override
    public TextView getRightTextView() {
        return rightText;
    }

    @Override
    public String getTitle() {
        // Unlike getTitleStr, this throws when titleView is null.
        return titleView.getText().toString();
    }

    @Override
    public View getLeftButtonView() {
        return leftIcon;
    }

    @Override
    public View getRightButtonView() {
        return rightIcon;
    }

    @Override
    public View getTitleContainer() {
        return titleBar;
    }

    @Override
    public void setTitleContainer(View titleBar) {
        // Swaps only the reference: the view tree and the other child fields stay as they are.
        this.titleBar = titleBar;
    }

    @Override
    public ImageView getIvLeft() {
        // getIvLeft and getLeftButtonView return the same leftIcon field, and each of the other
        // getter pairs likewise returns one field.
        return leftIcon;
    }

    @Override
    public TextView getTvLeft() {
        return leftText;
    }

    @Override
    public ImageView getIvRight() {
        return rightIcon;
    }

    @Override
    public TextView getTvRight() {
        return rightText;
    }

    @Override
    public TextView getTvTitle() {
        return titleView;
    }

    @Override
    public void setTvTitle(TextView titleView) {
        // These setters only replace the field. Later calls such as setTitleRes then act on the
        // supplied view rather than the one bound in initViews.
        this.titleView = titleView;
    }

    @Override
    public void setIvLeft(ImageView leftIcon) {
        this.leftIcon = leftIcon;
    }

    @Override
    public void setTvLeft(TextView leftText) {
        this.leftText = leftText;
    }

    @Override
    public void setIvRight(ImageView rightIcon) {
        this.rightIcon = rightIcon;
    }

    @Override
    public void setTvRight(TextView rightText) {
        this.rightText = rightText;
    }

    @Override
    public void setLayoutInflater(LayoutInflater layoutInflater) {
        // Takes effect only for setCustomTitleBar(int) calls made after this one.
        this.layoutInflater = layoutInflater;
    }

    @Override
    public void setCustomTitleBar(int customTitleBarResid) {
        // A resource id of zero or less hides the bar and leaves its children untouched. Otherwise
        // all children are removed and rebuilt: a GONE spacer, a container placed below it, and
        // the inflated layout inside that container. Exceptions are printed rather than rethrown.
        try {
            if (customTitleBarResid <= 0) {
                TitleBarCommon.this.setVisibility(View.GONE);
                return;
            }

            this.removeAllViews();
            RelativeLayout.LayoutParams statusBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            statusBar = new View(TitleBarCommon.this.context);
            // The id lets the container use RelativeLayout.BELOW against this spacer. The spacer
            // stays GONE until setStatusBarViewShow reveals it.
            statusBar.setId(R.id.statusBar);
            this.addView(statusBar, statusBarLayoutParams);
            statusBar.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.statusBar);
            RelativeLayout relativeLayout = new RelativeLayout(TitleBarCommon.this.context);
            this.addView(relativeLayout, layoutParams);

            View contentView = null;
            if (layoutInflater != null) {
                // With a null parent the inflated view gets no layout params of its own, and
                // attachTitleContent adds it with match-parent params instead.
                contentView = layoutInflater.inflate(customTitleBarResid, null);
            } else {
                contentView = View.inflate(TitleBarCommon.this.context, customTitleBarResid, null);
            }
            attachTitleContent(relativeLayout, contentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCustomTitleBar(View titleView) {
        // Performs the same rebuild as the resource-id overload but with no exception handling, so
        // failures reach the caller. For example, a view that already has a parent makes addView
        // throw.
        if (titleView == null) {
            TitleBarCommon.this.setVisibility(View.GONE);
            return;
        }

        this.removeAllViews();
        RelativeLayout.LayoutParams statusBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusBar = new View(TitleBarCommon.this.context);
        statusBar.setId(R.id.statusBar);
        this.addView(statusBar, statusBarLayoutParams);
        statusBar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.statusBar);
        RelativeLayout relativeLayout = new RelativeLayout(TitleBarCommon.this.context);
        this.addView(relativeLayout, layoutParams);

        attachTitleContent(relativeLayout, titleView);
    }

    private void attachTitleContent(RelativeLayout relativeLayout, View contentView) {
        // Adds three children to the container in drawing order: a fresh background layer, the
        // content, and a 1-pixel divider at the bottom. titleBar, titleBarBg and bottomLine are
        // then pointed at these new views. The title, icon and text fields still refer to the
        // removed default views.
        titleBar = contentView;

        RelativeLayout.LayoutParams titleBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleBarBg = new RelativeLayout(context);
        relativeLayout.addView(titleBarBg, titleBarLayoutParams);
        relativeLayout.addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        bottomLine = new View(context);
        relativeLayout.addView(bottomLine, bottomLineParams);
        // Colours the divider through ThemeManager, then updateBottomLineVisibility may hide it
        // again.
        ThemeManager.getInstance().setBackgroundColor(bottomLine, R.color.black_j);

        updateBottomLineVisibility();
    }

    private void updateBottomLineVisibility() {
        // Uses INVISIBLE rather than GONE, so the divider keeps its layout space. This method only
        // hides the divider and never shows it again.
        if (AppCommon.isFlatTitleBar() || AppCommon.isBlackTitleBar()) {//配置隐藏标题栏下面的线
            if (bottomLine != null) {
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public TitleBarCommon setIcons(int left, int right) {
        // -1 hides an icon; any other value is loaded as a drawable resource through ThemeManager
        // and then shown. Returning this lets calls be chained.
        if (left != -1) {
            leftIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(left));
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            leftIcon.setVisibility(View.GONE);
        }
        if (right != -1) {
            rightIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(right));
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public TitleBarCommon setIconClickListeners(OnClickListener leftLis, OnClickListener rightLis) {
        leftIcon.setOnClickListener(leftLis);
        rightIcon.setOnClickListener(rightLis);
        return this;
    }

    @Override
    public TitleBarCommon setLeftIconClickListener(OnClickListener lis) {
        leftIcon.setOnClickListener(lis);
        return this;
    }

    public TitleBarCommon setLeftButtonListener(OnClickListener lis) {
        return setLeftIconClickListener(lis);
    }

    @Override
    public TitleBarCommon setLeftText(int resId) {
        // -1 hides the left text; other values are used as string resource ids.
        if (resId != -1) {
            leftText.setText(resId);
            leftText.setVisibility(View.VISIBLE);
        } else {
            leftText.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public TitleBarCommon setLeftTextClickListener(OnClickListener lis) {
        leftText.setOnClickListener(lis);
        return this;
    }

    @Override
    public TitleBarCommon setLeftIcon(int left) {
        if (left != -1) {
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(left));
        } else {
            leftIcon.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public TitleBarCommon setRightIconClickListener(OnClickListener lis) {
        rightIcon.setOnClickListener(lis);
        return this;
    }

    @Override
    public TitleBarCommon setRightText(int resId) {
        // Whatever resId is, the right icon is hidden after this call.
        if (resId != -1) {
            rightText.setText(resId);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
        rightIcon.setVisibility(View.GONE);
        return this;
    }

    @Override
    public TitleBarCommon setRightTextString(String text) {
        // A null or empty string hides the right text. As with setRightText, the right icon is
        // hidden either way.
        if (!TextUtils.isEmpty(text)) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
        rightIcon.setVisibility(View.GONE);
        return this;
    }

    @Override
    public TitleBarCommon setRightTextClickListener(OnClickListener clickListener) {
        rightText.setOnClickListener(clickListener);
        return this;
    }

    @Override
    public TitleBarCommon setRightIconRes(int rightIconId) {
        // A valid id shows the icon and hides the right text. -1 hides only the icon and leaves
        // the text as it was.
        if (rightIconId != -1) {
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(rightIconId));
            rightText.setVisibility(View.GONE);
        } else {
            rightIcon.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public TitleBarCommon setRightIconUrl(String iconUrl) {
        // The image loads asynchronously, and the icon becomes visible only when a non-null bitmap
        // arrives. Failure and progress callbacks do nothing, so on failure the icon keeps its
        // earlier state. A URL that StringUtils.isNull accepts hides the icon.
        if (!StringUtils.isNull(iconUrl)) {
            ImageLoadOptions options = new ImageLoadOptions();
            ImageLoader.getInstance().loadBitmap(getContext(), iconUrl, options, new ImageLoadListener() {

                @Override
                public void onSuccess(ImageView iv, Bitmap bmp,
                                      String url, Object... params) {
                    if (bmp != null) {
                        rightIcon.setImageBitmap(bmp);
                        rightIcon.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onProgress(int current, int total) {
                }

                @Override
                public void onFail(String uri, Object... params) {
                }

                @Override
                public void onExtend(Object... params) {
                }
            });
        } else {
            rightIcon.setVisibility(GONE);
        }
        // Hides the right text immediately, whether or not a URL was given and before any image
        // arrives.
        rightText.setVisibility(View.GONE);
        return this;
    }

    /**
     * Attaches to the right text, not the right icon. setRightTextListener, setRightClickListener
     * and setRightTextViewListener do the same.
     */
    public TitleBarCommon setRightButtonListener(OnClickListener lis) {
        return setRightTextClickListener(lis);
    }

    public TitleBarCommon setLeftButtonRes(int resId) {
        return setLeftIcon(resId);
    }

    public TitleBarCommon setRightButtonRes(int resId) {
        return setRightIconRes(resId);
    }

    public TitleBarCommon setRightButtonRes(int iconId, int textId) {
        // Order matters here. setRightText hides the icon, then setRightIconRes shows it and hides
        // the text again. So (icon, text) ends with only the icon visible, while (-1, text) ends
        // with only the text.
        setRightText(textId);
        return setRightIconRes(iconId);
    }

    public TitleBarCommon setRightText(String text) {
        return setRightTextString(text);
    }

    public TitleBarCommon setRightTextListener(OnClickListener lis) {
        return setRightTextClickListener(lis);
    }

    public TitleBarCommon setRightClickListener(OnClickListener lis) {
        return setRightTextClickListener(lis);
    }

    public TitleBarCommon setRightTextViewString(int resId) {
        return setRightText(resId);
    }

    public TitleBarCommon setRightTextViewListener(OnClickListener lis) {
        return setRightTextClickListener(lis);
    }

    public TitleBarCommon setTitle(int resid) {
        return setTitleRes(resid);
    }

    public TitleBarCommon setTitleRes(int resid) {
        // -1 hides the title; other values are used as string resource ids.
        if (resid != -1) {
            titleView.setText(resid);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public TitleBarCommon setTitleColor(int color) {
        // -1 means "leave unchanged". Because opaque white 0xFFFFFFFF is also -1 as an int, that
        // colour cannot be set here or in setRightTextColor.
        if (color != -1) {
            titleView.setTextColor(color);
        }
        return this;
    }

    public TitleBarCommon setRightTextColor(int titleBarRightColor) {
        if (titleBarRightColor != -1) {
            if (rightText != null) {
                rightText.setTextColor(titleBarRightColor);
            }
        }
        return this;
    }

    public TitleBarCommon setRightEnabled(boolean enabled) {
        // Toggles enabled and clickable on both right views together. It does nothing at all when
        // rightText is null.
        if (rightText != null) {
            rightText.setEnabled(enabled);
            rightText.setClickable(enabled);
            rightIcon.setEnabled(enabled);
            rightIcon.setClickable(enabled);
        }
        return this;
    }

    @Override
    public TitleBarCommon setTitleBarBackground(int bgId) {
        // The value is applied as a colour with setBackgroundColor. -1 clears the background
        // drawable instead.
        if (bgId != -1) {
            titleBar.setBackgroundColor(bgId);
        } else {
            titleBar.setBackgroundDrawable(null);
        }
        return this;
    }

    @Cost
    public void initViews() {
        // Searches titleBar for each child, so this must run after the constructor's inflation. In
        // flat-title-bar mode the title size is set in pixels from a dimension resource.
        titleBarBg = (RelativeLayout) titleBar.findViewById(R.id.rlTitleBarBg);
        statusBar = titleBar.findViewById(R.id.statusBar);
        titleView = (TextView) titleBar.findViewById(R.id.baselayout_tv_title);
        if (AppCommon.isFlatTitleBar()) {//顶部标题大小
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_17));
        }
        leftIcon = (ImageView) titleBar.findViewById(R.id.baselayout_iv_left);
        leftText = (TextView) titleBar.findViewById(R.id.baselayout_tv_left);
        rightIcon = (ImageView) titleBar.findViewById(R.id.baselayout_iv_right);
        rightText = (TextView) titleBar.findViewById(R.id.baselayout_tv_right_yunqi);
        bottomLine = titleBar.findViewById(R.id.baselayout_bottom_line);
        ThemeManager.getInstance().setBackgroundColor(bottomLine, R.color.black_j);

        updateBottomLineVisibility();

        // In debug builds, a long press on the bar shows a toast with the top activity's simple
        // class name. Returning false leaves the long press unconsumed.
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String currentActivityName = ActivityStackManager.getInstance().getActivityStack().getTopActivity().getClass().getSimpleName();
                    ToastUtil.show(AppContextHolder.getContext(), "当前页面名称是：" + currentActivityName);
                    return false;
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only if the bar is visible on attach. Showing it later does not register it,
        // because setVisibility only unregisters.
        if (getVisibility() == VISIBLE) {
            ProtocolUIManager.getInstance().registerTitleBar(this);
            Log.d(TAG, "==>onAttachedToWindow");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "==>onDetachedFromWindow");
        ProtocolUIManager.getInstance().unRegisterTitleBar(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Unregisters on GONE or INVISIBLE. This includes the GONE that setCustomTitleBar applies
        // for empty input.
        if (visibility == GONE || visibility == INVISIBLE) {
            ProtocolUIManager.getInstance().unRegisterTitleBar(this);
        }
    }

    @Deprecated
    public int getTitleBarHeight() {
        // Returns a fixed 44 dp converted by DeviceUtils2, not the measured height of the bar.
        return DeviceUtils2.dpToPx(context, 44);
    }

    public View getViewBottomLine() {
        return bottomLine;
    }

    @Override
    public View getTitleBar() {
        return titleBar;
    }

    public RelativeLayout getTitleBarBg() {
        return titleBarBg;
    }

    public View getStatusBar() {
        return statusBar;
    }

    public void setViewBottomLine(View bottomLine) {
        this.bottomLine = bottomLine;
    }

    /**
     * 设置StatusBar显示可见
     *
     * @param mActivity
     */
    public void setStatusBarViewShow(Activity mActivity) {
        // Shows the spacer and lets StatusBarHelper set it up for the activity. The bar then grows
        // to the title height plus the status bar height, so the content still fits below the
        // spacer. This needs layout params, which a view normally has only after it is added to a
        // parent.
        if (statusBar != null) {
            statusBar.setVisibility(View.VISIBLE);
            StatusBarHelper.INSTANCE.setStatusBarView(mActivity, statusBar);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = mActivity.getResources()
                    .getDimensionPixelSize(R.dimen.title_height)
                    + DeviceUtils2.getStatusBarHeight(mActivity);
            setLayoutParams(layoutParams);
        }
    }

	@Override
	public String getTitleStr(){
		// Unlike getTitle, returns an empty string when titleView is null or reading the text
		// fails.
		try {
			if (titleView != null) {
				return String.valueOf(titleView.getText());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
