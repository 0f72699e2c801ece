/*
 * Shows a user avatar in a LoaderImageView, with a badge view laid over it inside this
 * FrameLayout. Image size, badge margins and badge size come from XML attributes that are read
 * once at construction. Each setAccountImage overload fills in defaults and ends in
 * loadAccountImage. That method picks a square load size, loads the URL or sets a fallback
 * drawable, then asks AccountAction.isShowV whether to show a badge and getBadgeDrawableRes which
 * drawable to use. updateBadge repeats only the badge step and does not reload the image.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.period.base.R;
import com.oblatia.period.base.account.AccountAction;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;

/**
 * 圆形带角标图片
 */

public class CircleUserView extends FrameLayout {
    private LoaderImageView loaderImageView;
    private UserBadgeImageView userBadgeImageView;
    /**
     * Pixel sizes from the ImageViewWidth and ImageViewHeight attributes, or -1 when unset.
     */
    private int imageWidth, imageHeight;

    public CircleUserView(@NonNull Context context) {
        this(context, null);
    }

    public CircleUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    /**
     * Brand accounts or level 2 get blue first. Yellow goes only to OBLATIA_ACCOUNT with identity,
     * or NORMAL_ACCOUNT with level above 0. Otherwise 0 means no icon.
     */
    private static int getSmallBadgeIcon(int accountSubType, boolean identity, int vLevel) {
        if (accountSubType == AccountAction.BRAND_ACCOUNT.getAccountType() || vLevel == 2) {
            return R.drawable.tata_icon_small_blue_v;
        } else if (accountSubType == AccountAction.OBLATIA_ACCOUNT.getAccountType() && identity) {
            return R.drawable.tata_icon_small_yellow_v;
        } else if (vLevel > 0 && accountSubType == AccountAction.NORMAL_ACCOUNT.getAccountType()) {
            return R.drawable.tata_icon_small_yellow_v;
        }
        return 0;
    }
    /**
     * Applies the same rules as getSmallBadgeIcon but returns the full-size blue or yellow
     * drawables. getBadgeDrawableRes uses it when iconSize is 16.
     */
    private static int getBadgeIcon(int accountSubType, boolean identity, int vLevel) {
        if (accountSubType == AccountAction.BRAND_ACCOUNT.getAccountType() || vLevel == 2) {
            return R.drawable.tata_icon_blue_v;
        } else if (accountSubType == AccountAction.OBLATIA_ACCOUNT.getAccountType() && identity) {
            return R.drawable.tata_icon_yellow_v;
        } else if (vLevel > 0 && accountSubType == AccountAction.NORMAL_ACCOUNT.getAccountType()) {
            return R.drawable.tata_icon_yellow_v;
        }
        return 0;
    }

    /**
     * 初始化自定义属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.CircleUserView);
        // A default of -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so an unset size makes the
        // avatar fill the frame. It also fails the above-zero test in loadAccountImage, which then
        // falls back to the measured width.
        imageHeight = arr.getDimensionPixelOffset(R.styleable.CircleUserView_ImageViewHeight, -1);
        imageWidth = arr.getDimensionPixelOffset(R.styleable.CircleUserView_ImageViewWidth, -1);
        //圆形图片
        loaderImageView = new LoaderImageView(context);
        LayoutParams layoutParams = new LayoutParams(imageWidth, imageHeight);
        addView(loaderImageView, layoutParams);
        //角标
        userBadgeImageView = new UserBadgeImageView(context, loaderImageView, this);
        userBadgeImageView.setBadgePosition(4);
        int horizontal = arr.getDimensionPixelOffset(R.styleable.CircleUserView_BadgeImageMarginH, 0);
        int vertical = arr.getDimensionPixelOffset(R.styleable.CircleUserView_BadgeImageMarginV, 0);
        userBadgeImageView.setBadgeMargin(horizontal, vertical);
        // Without badge size attributes, the badge wraps its drawable.
        int badgeWidth = arr.getDimensionPixelOffset(R.styleable.CircleUserView_BadgeImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        int badgeHeight = arr.getDimensionPixelOffset(R.styleable.CircleUserView_BadgeImageHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams badgeLayoutParms = new LayoutParams(badgeWidth, badgeHeight);
        userBadgeImageView.setLayoutParams(badgeLayoutParms);
    }

    /**
     * 用户头像
     *
     * @param url 头像URL
     */
    public void setImageUrl(String url) {
        // A size of 0 falls through to the width fallbacks in loadAccountImage.
        setImageUrlWithSize(url, 0);
    }

    public void setImageUrlWithSize(String url, int size) {
        // Passes a normal account type, identity 0, level 0, iconSize 12, no custom badge
        // drawables and the small-badge path.
        setAccountImageFull(url, size, AccountAction.NORMAL_ACCOUNT.getAccountType(), 0, 0, 12, 0, 0, false);
    }

    /**
     * v0 is used as both the identity and the level, and vSize becomes the iconSize.
     */
    public void setAccountImage(String url, int v0, int vSize) {
        setAccountImageFull(url, -1, AccountAction.NORMAL_ACCOUNT.getAccountType(), v0, v0, vSize, 0, 0, false);
    }

    public void setAccountImageWithSize(String url, int v1, int v2, int vSize) {
        // Adds the default iconSize of 12. Further on, v1 becomes the account subtype, v2 the
        // identity and vSize the level.
        setAccountImageWithIcon(url, v1, v2, vSize, 12);
    }

    public void setAccountImageWithIcon(String url, int v1, int v2, int vSize, int iconSize) {
        setAccountImageFull(url,-1 ,v1, v2, vSize, iconSize, 0, 0, false);
    }

    public void setAccountImageWithBadge(String url, int v1, int v2, int vSize, int smallRes, int normalRes) {
        // big is true and iconSize is 0, so getBadgeDrawableRes picks the caller's smallRes or
        // normalRes by account type instead of the built-in icons.
        setAccountImageFull(url, -1, v1, v2, vSize, 0, smallRes, normalRes, true);
    }

    public void setAccountImageFull(String url, int wh, int v1, int v2, int vSize, int iconSize, @DrawableRes int smallRes, @DrawableRes int normsalRes, boolean big) {
        setAccountImageOptions(url, wh, v1, v2, vSize, iconSize, smallRes, normsalRes, big, null);
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public LoaderImageView getLoaderImageView() {
        return loaderImageView;
    }

    public UserBadgeImageView getUserBadgeImageView() {
        return userBadgeImageView;
    }

    public void setAccountImageOptions(String url, int wh, int v1, int v2, int vSize, int iconSize, @DrawableRes int smallRes, @DrawableRes int normsalRes, boolean big, ImageLoadOptions imageLoadOptions) {
        // Uses the default avatar drawable as the loading placeholder.
        setAccountImagePlaceholder(url, wh, v1, v2, vSize, iconSize, smallRes, normsalRes, big, imageLoadOptions, R.drawable.apk_mine_photo);
    }

    public void setAccountImagePlaceholder(String url, int wh, int v1, int v2, int vSize, int iconSize, @DrawableRes int smallRes, @DrawableRes int normsalRes, boolean big, ImageLoadOptions imageLoadOptions, @DrawableRes int placeholderRes) {
        // Uses the default avatar drawable as the error image as well.
        loadAccountImage(url, wh, v1, v2, vSize, iconSize, smallRes, normsalRes, big, imageLoadOptions, placeholderRes, R.drawable.apk_mine_photo);
    }

    public void loadAccountImage(String url, int wh, int accountSubType, int accountIdentity, int accountLevel, int iconSize, @DrawableRes int smallBadgeResId, @DrawableRes int normsalBadgeResId, boolean big, ImageLoadOptions imageLoadOptions, @DrawableRes int placeholderRes, @DrawableRes int errorPlaceholderRes) {
        // When options are passed in, that same object has its blur, size and placeholder fields
        // overwritten.
        if (imageLoadOptions == null) {
            imageLoadOptions = new ImageLoadOptions();
        }
        // Fallback order for the load size: the given wh, then imageWidth, then the measured
        // width, then 40dp. For example, wh -1 with imageWidth -1 and a view not yet measured
        // (width 0) gives dp2px(40).
        if (wh <= 0) {
            wh = this.imageWidth > 0 ? this.imageWidth : this.getMeasuredWidth();
        }
        if (wh <= 0) { // 默认为 40dp
            wh = DeviceUtils2.dp2px(AppContextHolder.getContext(), 40.0F);
        }
        imageLoadOptions.blurEnabled = true;
        // Width and height are both wh, so the image is always requested as a square.
        imageLoadOptions.width = wh;
        imageLoadOptions.height = wh;
        if (!StringUtils.isEmpty(url)) {
            // Any value above -1 is used as given; -1 selects the default avatar drawable.
            imageLoadOptions.placeholderResId = placeholderRes > -1 ? placeholderRes : R.drawable.apk_mine_photo;
            imageLoadOptions.errorResId = errorPlaceholderRes > -1 ? errorPlaceholderRes : R.drawable.apk_mine_photo;
            ImageLoader.getInstance().loadImage(getContext().getApplicationContext(), loaderImageView, url, imageLoadOptions,null);
        } else {
            // With an empty url nothing is loaded, and the error drawable is set straight away.
            loaderImageView.setImageResource(errorPlaceholderRes > -1 ? errorPlaceholderRes : R.drawable.apk_mine_photo);
        }
        // Only an identity of exactly 1 counts as true.
        boolean isShowV = AccountAction.isShowV(accountSubType, accountIdentity == 1, accountLevel);
        if (isShowV) {
            userBadgeImageView.setImageResource(getBadgeDrawableRes(iconSize, accountSubType, accountIdentity, accountLevel, smallBadgeResId, normsalBadgeResId, big));
            userBadgeImageView.showBadge();
        } else if (userBadgeImageView.isShown()) {
            userBadgeImageView.hideBadge();
        }
    }

    public void setAccountImageSimple(String url, int v0, ImageLoadOptions imageLoadOptions) {
        setAccountImageOptions(url, -1, AccountAction.NORMAL_ACCOUNT.getAccountType(), v0, v0, 12, 0, 0, false, imageLoadOptions);
    }

    /**
     * Returns 0 when no rule matches. For example, iconSize 12 with a normal account at level 1
     * and big false yields the small yellow drawable.
     */
    public int getBadgeDrawableRes(int iconSize, int accountSubType, int accountIdentity, int accountLevel, @DrawableRes int smallBadgeResId, @DrawableRes int normsalBadgeResId, boolean big) {
        int result = 0;
        // The big path uses only the caller's drawables: a brand account gets smallBadgeResId, and
        // a qualifying account type gets normsalBadgeResId. A level of 2 alone does not pick a
        // drawable here, unlike the small path.
        if (big) {
            if (accountSubType == AccountAction.BRAND_ACCOUNT.getAccountType()) {
                result = smallBadgeResId;
            } else if ((accountSubType == AccountAction.OBLATIA_ACCOUNT.getAccountType() && accountIdentity == 1) || //
                    (accountLevel > 0 && accountSubType == AccountAction.NORMAL_ACCOUNT.getAccountType())) {
                result = normsalBadgeResId;
            }
        } else {
            // The small icon is the default. iconSize 8 and 14 replace it with AccountAction's
            // choices, and 16 replaces it with the full-size icons. Any other size, such as 12,
            // keeps the small icon.
            result = getSmallBadgeIcon(accountSubType, accountIdentity == 1, accountLevel);
            if (iconSize == 8) {
                result = AccountAction.getShowVIconSize8(accountSubType, accountIdentity == 1, accountLevel);
            } else if (iconSize == 14) {
                result = AccountAction.getShowVIconSize14(accountSubType, accountIdentity == 1, accountLevel);
            } else if (iconSize == 16) {
                result = getBadgeIcon(accountSubType, accountIdentity == 1, accountLevel);
            }
        }

        return result;
    }

    /**
     * Applies the same badge decision as loadAccountImage without reloading the avatar. Use it
     * when only the account state has changed.
     */
    public void updateBadge(int accountSubType, int accountIdentity, int level, int iconSize, @DrawableRes int smallBadgeResId, @DrawableRes int normsalBadgeResId, boolean big) {
        boolean isShowV = AccountAction.isShowV(accountSubType, accountIdentity == 1, level);
        if (isShowV) {
            userBadgeImageView.setImageResource(getBadgeDrawableRes(iconSize, accountSubType, accountIdentity, level, smallBadgeResId, normsalBadgeResId, big));
            userBadgeImageView.showBadge();
        } else {
            if (userBadgeImageView.isShown()) {
                userBadgeImageView.hideBadge();
            }
        }
    }

}
