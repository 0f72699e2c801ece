/*
 * Holds the display and loading settings for one image. Instances come only from the static
 * factories, because the constructor and the url and resId setters are private, so the image
 * source is fixed at creation. Most setters return this so calls can be chained; setCropToFit and
 * setDecoder return nothing. Defaults: both caches are on, the timeout is 300, the loop count is
 * 1, the maximum bitmap size is 2048, and everything else is zero, false or null. A margin value
 * of -1 on all four sides is what hasNoMargins treats as having no margins.
 */
package com.quavolix.frescopainter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;
import com.facebook.imagepipeline.decoder.ImageDecoder;

/**
 * 此类是关于图片显示相关属性的描述类
 */
public class PainterOptions {

    /**
     * HTTP 协议前缀
     */
    public static final String HTTP_PREFIX = "http://";

    /**
     * HTTPS 协议前缀
     */
    public static final String HTTPS_PREFIX = "https://";

    /**
     * 本地文件协议前缀
     */
    public static final String FILE_PREFIX = "file://";

    /**
     * Asset 协议前缀
     */
    public static final String ASSET_PREFIX = "asset://";

    /**
     * Each scale-type field stays null until its setter runs. Reading code receives that null
     * through the matching getter.
     */
    private ScalingUtils.ScaleType scaleType;
    private int backgroundColor;
    private ScalingUtils.ScaleType placeholderScaleType;
    private FrescoPainterDraweeInterceptor interceptor;
    /**
     * Stays null until setMargins, resetMargins(true) or setAllMargins runs. The last two change
     * an existing object in place rather than replacing it.
     */
    private ImageMargins margins;
    /**
     * Both caches are on by default, so a caller must opt out explicitly.
     */
    private boolean memoryCache = true;
    private boolean diskCache = true;
    /**
     * Each factory sets exactly one of url and resId. The other keeps its default: null for url, 0
     * for resId.
     */
    private String url;
    private int resId;
    /**
     * A value of 0 means not set. All four size fields keep that value unless their setters are
     * called.
     */
    private int width, height;
    private int maxWidth, maxHeight;
    private float aspectRatio;
    private int priority;
    private int placeholderRes;
    private int fadeDuration;
    /**
     * Defaults to 300 unless setTimeoutMs changes it.
     */
    private int timeoutMs = 300;
    private ScalingUtils.ScaleType progressScaleType;
    private int cornerRadius;
    private boolean progressive = false;
    private ScalingUtils.ScaleType failureScaleType;
    private ScalingUtils.ScaleType actualScaleType;
    private boolean autoPlay = false;
    private int loopCount = 1;
    private boolean cropToFit = false;
    /**
     * A float holding 2048 by default. setMaxBitmapSize replaces it without any range check.
     */
    private float maxBitmapSize = 2048;
    private float thumbnailScale;
    private int rotation;
    private boolean circleCrop;
    /**
     * Stays null unless setDecoder is called.
     */
    private ImageDecoder decoder = null;
    private boolean prefetchOnly = false;
    private String tag;

    public boolean isCropToFit() {
        return cropToFit;
    }

    /**
     * Returns nothing, unlike most setters, so it cannot be placed in a setter chain.
     */
    public void setCropToFit(boolean cropToFit) {
        this.cropToFit = cropToFit;
    }

    public float getMaxBitmapSize() {
        return maxBitmapSize;
    }

    /**
     * 设置实际解码尺寸
     */
    public PainterOptions setMaxBitmapSize(float maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
        return this;
    }

    public float getThumbnailScale() {
        return thumbnailScale;
    }

    public PainterOptions setThumbnailScale(float thumbScale) {
        this.thumbnailScale = thumbScale;
        return this;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public PainterOptions setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public PainterOptions setLoopCount(int loopCount) {
        this.loopCount = loopCount;
        return this;
    }

    public ImageDecoder getDecoder() {
        return decoder;
    }

    /**
     * Like setCropToFit, this returns void and ends any chain it appears in.
     */
    public void setDecoder(ImageDecoder decoder) {
        this.decoder = decoder;
    }

    public static PainterOptions fromAsset(String assetUrl) {
        return new PainterOptions().setUrl(ASSET_PREFIX + (assetUrl.startsWith("/") ? assetUrl : "/" + assetUrl));
    }

    public static PainterOptions fromFile(String filePath) {
        return new PainterOptions().setUrl(FILE_PREFIX + filePath);
    }

    public static PainterOptions fromResource(int resId) {
        // The url stays null for resource-based options.
        return new PainterOptions().setResId(resId);
    }

    public static PainterOptions fromUrl(String url) {
        // The string is stored unchanged, with no check of its scheme against the prefix
        // constants.
        return new PainterOptions().setUrl(url);
    }

    /**
     * Kept private so that only the factories can create instances.
     */
    private PainterOptions() {
    }

    /**
     * 设置图片缩放类型
     *
     * @param scaleType 缩放类型
     * @return 当前对象
     */
    public PainterOptions setScaleType(ScalingUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public PainterOptions setPlaceholderRes(int placeholderRes){
        this.placeholderRes = placeholderRes;
        return this;
    }

    public int getPlaceholderRes(){
        return placeholderRes;
    }

    /**
     * 设置背景颜色
     *
     * @param backgroundColor 颜色
     * @return 当前对象
     */
    public PainterOptions setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * 设置占位图的缩放策略
     *
     * @param placeholderScaleType 缩放类型
     * @return 当前对象
     */
    public PainterOptions setPlaceholderScaleType(ScalingUtils.ScaleType placeholderScaleType) {
        this.placeholderScaleType = placeholderScaleType;
        return this;
    }

    /**
     * 设置自定义拦截器
     *
     * @param interceptor 自定义拦截器
     * @return 当前对象
     */
    public PainterOptions setInterceptor(FrescoPainterDraweeInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * 设置边界
     *
     * @param margins 上下左右边距
     * @return 当前对象
     */
    public PainterOptions setMargins(ImageMargins margins) {
        // The argument's clone() is stored rather than the argument itself. A null argument throws
        // NullPointerException here.
        this.margins = margins.clone();
        return this;
    }

    /**
     * 设置是否开启内存缓存
     *
     * @param memoryCache 是否开启内存缓存
     * @return 当前对象
     */
    public PainterOptions setMemoryCache(boolean memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    /**
     * 设置是否开启磁盘缓存
     *
     * @param diskCache 是否开启磁盘缓存
     * @return 当前对象
     */
    public PainterOptions setDiskCache(boolean diskCache) {
        this.diskCache = diskCache;
        return this;
    }

    /**
     * 设置图片URL
     *
     * @param url 图片的URL
     * @return 当前对象
     */
    private PainterOptions setUrl(String url) {
        // Private, so the url can be set only by the factories during creation.
        this.url = url;
        return this;
    }

    /**
     * 设置图片的resId
     *
     * @param resId id
     * @return 当前对象
     */
    private PainterOptions setResId(int resId) {
        this.resId = resId;
        return this;
    }

    /**
     * 设置宽度
     *
     * @param width 宽度
     * @return 当前对象
     */
    public PainterOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * 设置高度
     *
     * @param height 高度
     * @return 当前对象
     */
    public PainterOptions setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 设置最大宽度
     *
     * @param maxWidth 最大宽度
     * @return 当前对象
     */
    public PainterOptions setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    /**
     * 设置最大高度
     *
     * @param maxHeight 最大高度
     * @return 当前对象
     */
    public PainterOptions setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    /**
     * 设置长宽比
     *
     * @param aspectRatio 长宽比
     * @return 当前对象
     */
    public PainterOptions setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    /**
     * 设置优先级
     *
     * @param priority 优先级
     * @return 当前对象
     */
    public PainterOptions setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * 为 true 时把 margins 的上下左右边距都重置为 -1，为 false 时不做处理
     */
    public PainterOptions resetMargins(boolean resetMargins) {
        // With false, nothing changes, and a null margins field stays null. With true,
        // hasNoMargins returns true afterwards.
        if (resetMargins) {
            if (margins == null) {
                margins = new ImageMargins(-1, -1, -1, -1);
            } else {
                margins.setTop(-1);
                margins.setBottom(-1);
                margins.setLeft(-1);
                margins.setRight(-1);
            }
        }
        return this;
    }

    /**
     * 设置四个方向的边距
     *
     * @param margin 大小
     * @return 当前对象
     */
    public PainterOptions setAllMargins(int margin) {
        // An existing margins object is updated in place. A reference obtained earlier from
        // getMargins therefore sees the new values.
        if (margins == null) {
            margins = new ImageMargins(margin, margin, margin, margin);
        } else {
            margins.setLeft(margin);
            margins.setTop(margin);
            margins.setRight(margin);
            margins.setBottom(margin);
        }
        return this;
    }

    /**
     * 设置淡入淡出效果的时长
     *
     * @param fadeDuration 时长
     * @return 当前对象
     */
    public PainterOptions setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    /**
     * 设置内容的缩放策略
     *
     * @param actualScaleType 缩放策略
     * @return 当前对象
     */
    public PainterOptions setActualScaleType(ScalingUtils.ScaleType actualScaleType) {
        this.actualScaleType = actualScaleType;
        return this;
    }

    /**
     * 设置进度的缩放策略
     *
     * @param progressScaleType 缩放策略
     * @return 当前对象
     */
    public PainterOptions setProgressScaleType(ScalingUtils.ScaleType progressScaleType) {
        this.progressScaleType = progressScaleType;
        return this;
    }

    /**
     * 设置圆角
     *
     * @param cornerRadius 圆角弧度
     * @return 当前对象
     */
    public PainterOptions setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * 设置是否渐进显示
     *
     * @param progressive 是否渐进显示
     * @return 当前对象
     */
    public PainterOptions setProgressive(boolean progressive) {
        this.progressive = progressive;
        return this;
    }

    /**
     * 设置显示失败时缩放策略
     *
     * @param failureScaleType 失败缩放策略
     * @return 当前对象
     */
    public PainterOptions setFailureScaleType(ScalingUtils.ScaleType failureScaleType) {
        this.failureScaleType = failureScaleType;
        return this;
    }

    /**
     * 是否自动播放
     */
    public PainterOptions setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public PainterOptions setPrefetchOnly(boolean prefetchOnly) {
        this.prefetchOnly = prefetchOnly;
        return this;
    }

    /**
     * 显示旋转角度
     */
    public PainterOptions setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public PainterOptions setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
        return this;
    }

    public PainterOptions setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Get the actual scale type that will be used.
     *
     * @return The {@link ScalingUtils.ScaleType} being used for actual images.
     */
    public ScalingUtils.ScaleType getActualScaleType() {
        return actualScaleType;
    }

    /**
     * 检验其中的四个边距是否都为 -1
     *
     * @return 全部是 -1 返回 true，否则或未设置边距时返回 false
     */
    public boolean hasNoMargins() {
        // Margins that were never set count as not empty here. For example, setAllMargins(-1)
        // makes this return true, while setAllMargins(0) or no margin call at all makes it return
        // false.
        if (margins == null) return false;
        return margins.getLeft() == -1 && margins.getTop() == -1 && margins.getRight() == -1 && margins.getBottom() == -1;
    }

    /**
     * 获取 {@link ImageMargins}
     *
     * @return {@link ImageMargins}
     */
    public ImageMargins getMargins() {
        // This returns the held object itself, so changes made through it alter these options.
        return margins;
    }

    /**
     * 获取图片的 Url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取图片的 resId
     */
    public int getResId() {
        return resId;
    }

    /**
     * 获取图片缩放类型
     */
    public ScalingUtils.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * 获取图片的宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取图片的高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取背景颜色
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 获取占位图的缩放方式
     */
    public ScalingUtils.ScaleType getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    /**
     * 获取旋转角度
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * @return 返回设置的 Interceptor
     */
    public FrescoPainterDraweeInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * 获取内存缓存是否开启
     */
    public boolean isMemoryCache() {
        return memoryCache;
    }

    /**
     * 获取磁盘缓存是否开启
     */
    public boolean getDiskCache() {
        return diskCache;
    }

    /**
     * 获取最大宽度
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * 获取最大高度
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * 长宽比
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * 是否圆形裁剪
     */
    public boolean isCircleCrop() {
        return circleCrop;
    }

    /**
     * 获取优先级，没有设置过的优先级为 0
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 获取淡入淡出特效执行时间
     */
    public int getFadeDuration() {
        return fadeDuration;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public boolean isPrefetchOnly() {
        return prefetchOnly;
    }

    public String getTag() {
        return tag;
    }

    public ScalingUtils.ScaleType getFailureScaleType() {
        return failureScaleType;
    }

    public ScalingUtils.ScaleType getProgressScaleType() {
        return progressScaleType;
    }

    /**
     * 是否自动播放
     */
    public boolean isAutoPlay() {
        return autoPlay;
    }

}
