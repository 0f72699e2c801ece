/*
 * Shows a list of preview images as pager pages, one inflated page per position, with click and
 * long-click forwarded to a PreviewListener. bindItemView sends each page to one of two loaders: a
 * LargeImageView path for originals that ImageUtils.isValidSize accepts and that are not GIFs, and
 * a zoomable PhotoDraweeView path for the rest. The zoomable path marks matching items as loaded
 * and may run a one-time enter animation from the thumbnail bounds that the hosting
 * PreviewImageWithDragCloseActivity reports. setPrimaryItem tracks the visible page, which
 * isAtEdge reads to tell whether a long image has scrolled to its top or bottom.
 */
package com.oblatia.period.base.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavolix.frescopainter.FrescoPainter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.ImageUtils;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.framework.ui.views.LoadingSmallView;
import com.oblatia.framework.ui.widgets.switchbutton.ui.UriHelper;
import com.oblatia.period.base.R;
import com.oblatia.period.base.preview.PreviewConfig;
import com.oblatia.period.base.preview.PreviewSupport;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * Pages are never recycled: each instantiateItem inflates a new layout, and destroyItem drops it.
 */
public class ImagePreviewAdapter extends PagerAdapter implements PreviewSupport.CurrentViewProvider {
    private Activity activity;
    /**
     * Replaced as a whole by setData. markImageLoaded updates its elements in place.
     */
    private List<PreviewItem> items = new ArrayList<>();
    private PreviewListener listener;
    private View currentView;

    public ImagePreviewAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * Binds one page. The click handlers capture position and the item as they are at bind time,
     * so a later setData only reaches a page once that page is rebound.
     */
    private void bindItemView(int position, View rootview) {
        LargeImageView largeImageView = rootview.findViewById(R.id.largeImageView);
        PhotoDraweeView photoDraweeView = rootview.findViewById(R.id.zoomImage);
        //设置父容器拦截ACTION_MOVE事件
        photoDraweeView.setAllowParentInterceptOnEdge(true);
        LoadingSmallView loadingView = rootview.findViewById(R.id.loadingView);
        loadingView.hide();
        // Throws if position is outside items, so items must not shrink without
        // notifyDataSetChanged.
        PreviewItem previewItem = items.get(position);
        // Tap on the zoomable view. An exception from the listener is printed and swallowed, so it
        // never reaches the view.
        photoDraweeView.setOnPhotoTapListener(new me.relex.photodraweeview.d_2() {
            @Override
            public void a(View view, float v, float v1) {
                try {
                    if (listener != null) {
                        listener.onItemClick(position, previewItem.originalUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        photoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    if (listener != null) {
                        listener.onItemLongClick(position, previewItem.originalUrl, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        largeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.onItemClick(position, previewItem.originalUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        largeImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    if (listener != null) {
                        listener.onItemLongClick(position, previewItem.originalUrl, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // displayUrl is tried first and originalUrl is the fallback. The long-image branch below
        // ignores this and always loads originalUrl.
        String finalUrl = previewItem.displayUrl;


        String originalUrl = previewItem.originalUrl;//大图


        loadingView.setStatus(1);
        if (StringUtils.isEmpty(finalUrl)) {
            finalUrl = originalUrl;
        }

        // Only the page at the first position starts offset by initTransY. A value of 0 leaves the
        // existing translation untouched.
        if (activity instanceof PreviewImageWithDragCloseActivity) {
            PreviewImageWithDragCloseActivity previewImage = (PreviewImageWithDragCloseActivity) activity;
            if (position == previewImage.getFirstPosition()) {
                if (previewImage.getInitTransY() != 0) {
                    photoDraweeView.setTranslationY(previewImage.getInitTransY());
                }
            }
        }

        //显示长图
        if (ImageUtils.isValidSize(originalUrl) && !ImageUtils.isGif(originalUrl)) {
            // The drawee is hidden before the load starts, so only the spinner shows until
            // loadLongImage's callback picks a view.
            photoDraweeView.setVisibility(View.GONE);
            loadLongImage(originalUrl, largeImageView, loadingView, photoDraweeView);
        } else {
            loadNormalImage(position, finalUrl, photoDraweeView, loadingView);
            largeImageView.setVisibility(View.GONE);
            photoDraweeView.setVisibility(View.VISIBLE);
        }

        // The tag records the position this view was last bound to.
        rootview.setTag(position);
    }

    /**
     * The bitmap is fetched through ImageLoader only so that the file lands in the cache. The
     * LargeImageView is then fed the cached disk file, or the URL itself when FrescoPainter has no
     * file for it.
     */
    private void loadLongImage(String originalUrl, final LargeImageView largeImageView, final LoadingSmallView loadingView, final PhotoDraweeView photoDraweeView) {
        ImageLoadOptions options = new ImageLoadOptions();
        options.placeholder = com.oblatia.framework.ui.R.color.black_f;
        options.circleCrop = true;
        ImageLoader.getInstance().loadBitmap(AppContextHolder.getContext(), originalUrl, options, new LoadListener() {
            @Override
            public void onProgress(int current, int total) {

            }

            @Override
            public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... extra) {

                //设置长图
                File targetImageFile = FrescoPainter.getInstance().getDiskFile(url);
                if (targetImageFile != null) {
                    largeImageView.setImage(new com.shizhefei.view.largeimage.e.b(targetImageFile));
                } else {
                    largeImageView.setImageUri(url);
                }
                loadingView.hide();
                photoDraweeView.setVisibility(View.GONE);
                largeImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String url, Object... extra) {
                loadingView.hide();
                //图片加载失败占位图
                photoDraweeView.setImageResource(R.drawable.apk_remind_noimage);
                photoDraweeView.setVisibility(View.VISIBLE);
                largeImageView.setVisibility(View.GONE);
            }

            @Override
            public void onExtend(Object... extra) {

            }
        });

    }

    /**
     * originalUrl here is the URL chosen in bindItemView, which is displayUrl unless that was
     * empty. The image is requested at full display size.
     */
    private void loadNormalImage(int position, String originalUrl, final PhotoDraweeView photoDraweeView, final LoadingSmallView loadingView) {
        try {
            if (!StringUtils.isEmpty(originalUrl)) {
                ImageLoadOptions options = new ImageLoadOptions();
                options.height = DeviceUtils2.getDisplayHeight(activity);
                options.width = DeviceUtils2.getDisplayWidth(activity);
                options.circleCrop = true;
                options.memoryCacheOnly = true;
                final Uri originalUri;
                // Only "res:/" followed by digits alone is parsed directly. For example,
                // "res:/123" matches, but "res:/12a" or "res:/123?x" goes through UriHelper.
                if (originalUrl.matches("^res:/\\d+$")) {
                    originalUri = Uri.parse(originalUrl);
                } else {
                    originalUri = UriHelper.parseUri(activity, originalUrl);
                }

                photoDraweeView.q(originalUri, null, new PhotoDraweeView.d_2() {
                    @Override
                    public void a(String url, Object... extra) {
                        try {
                            markImageLoaded(originalUrl);
                            loadingView.hide();
                            if (PreviewConfig.getInstance().isTransitionEnabled()) {
                                playEnterAnimation(position, photoDraweeView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String url, Object... extra) {
                        loadingView.hide();
                        try {
                            // The fallback is a black square at display width, unless transitions
                            // are on and the image size is known.
                            int width = DeviceUtils2.getDisplayWidth(activity);
                            int height = width;
                            if (PreviewConfig.getInstance().isTransitionEnabled()) {
                                if (originalUri != null) {
                                    String originalUrl = originalUri.toString();
                                    if (originalUrl != null && originalUrl.contains("?")) {
                                        // The query string is cut off before the size lookup, so
                                        // "a.jpg?w=1" is looked up as "a.jpg".
                                        String[] urls = originalUrl.split("\\?");
                                        originalUrl = urls[0];
                                    }
                                    final int[] originalSize = ImageUtils.getImageSize(originalUrl);
                                    if (originalSize != null && originalSize.length > 0) {
                                        // Integer math keeps the source aspect. For example, width
                                        // 1080 and size {800, 1200} give 1080*1200/800 = 1620.
                                        height = width * originalSize[1] / originalSize[0];
                                    }
                                }
                            }
                            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bmp.eraseColor(activity.getResources().getColor(R.color.black_f));
                            photoDraweeView.g(bmp.getWidth(), bmp.getHeight());
                            photoDraweeView.setImageBitmap(bmp);
                            if (activity instanceof PreviewImageWithDragCloseActivity) {
                                int cur_position = ((PreviewImageWithDragCloseActivity) activity).getCurrentPosition();
                                // Neighbouring pages are preloaded, so only the page on screen
                                // shows the toast. Off-screen failures stay silent.
                                if (cur_position == position) {
                                    ToastUtil.show(activity, "网络不给力，图片下载失败");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                loadingView.hide();
                photoDraweeView.setImageResource(R.drawable.apk_remind_noimage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知这张图好了
     */
    private void markImageLoaded(String originalUrl) {
        try {
            // The match is by displayUrl only. An item with an empty displayUrl whose fallback
            // original was loaded is never marked. Duplicate URLs mark every matching item.
            if (StringUtils.isEmpty(originalUrl)) {
                return;
            }
            for (Iterator<PreviewItem> iterator = items.iterator(); iterator.hasNext(); ) {
                PreviewItem next = iterator.next();
                if (!StringUtils.isEmpty(next.displayUrl) && next.displayUrl.equals(originalUrl)) {
                    //通知这一张好了
                    next.loaded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the first time the animation runs. Nothing in this class resets it, so later loads and
     * data sets never replay it.
     */
    private boolean transitionStarted = false;

    private void playEnterAnimation(int position, final PhotoDraweeView photoDraweeView) {
        if (!(activity instanceof PreviewImageWithDragCloseActivity)) {
            return;
        }
        PreviewImageWithDragCloseActivity previewImage = (PreviewImageWithDragCloseActivity) activity;
        // All-zero bounds mean there is nothing to animate from, so the empty branch does nothing.
        if (previewImage.getLeft() == 0 && previewImage.getTop() == 0 && previewImage.getWidth() == 0 && previewImage.getHeight() == 0) {
        } else {
            if (previewImage.getWidth() == 0 || previewImage.getHeight() == 0)
                return;
            if (position != previewImage.getFirstPosition()) return;
            if (transitionStarted) return;
            transitionStarted = true;
            // The thumbnail width over the screen width gives the start scale. For example, 270
            // over 1080 gives 0.25, animated to 1.
            final float scale = previewImage.getWidth() / (DeviceUtils2.getDisplayWidth(AppContextHolder.getContext()) * 1.0f);
            //多个动画同时执行

            ValueAnimator anim = ValueAnimator.ofFloat(scale, 1);
            anim.setDuration(300);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (Float) animation.getAnimatedValue();
                    photoDraweeView.setScaleX(v);
                    photoDraweeView.setScaleY(v);
                }
            });
            anim.start();

            float widthNeededToScale = 1 - scale;
            // The scale pivots on the view centre. At 0.25 on a 1080 screen, the image's left edge
            // sits 1080*0.75/2 = 405 from the view's left. With a thumbnail left of 100,
            // startTransX is -305, and translation runs from -305 to 0.
            float transX = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext()) * widthNeededToScale / 2;// 在x轴放大图像中心点固定
            final float startTransX = previewImage.getLeft() - transX;

            ValueAnimator transX_Anim = ValueAnimator.ofFloat(0, -startTransX);
            transX_Anim.setDuration(300);
            transX_Anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (Float) animation.getAnimatedValue();
                    float x = startTransX + v;
                    ViewCompat.setTranslationX(photoDraweeView, x);
                }
            });
            transX_Anim.start();

            // v is the display width scaled by the ratio of the attacher's w() to x(). top centres
            // a block of that height on the screen.
            float v = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext()) * photoDraweeView.getAttacher().w() / photoDraweeView.getAttacher().x() * 1f;
            float top = DeviceUtils2.getDisplayHeight(AppContextHolder.getContext()) / 2 - v / 2;
            // The Y translation follows the same idea as X. It starts where the scaled image's top
            // meets the thumbnail top and ends at 0. All three animators run in parallel for 300
            // ms.
            final float transY = previewImage.getTop() - top - widthNeededToScale * v / 2;//在y轴放大图像中心点固定
            ValueAnimator transY_Anim = ValueAnimator.ofFloat(0, -transY);
            transY_Anim.setDuration(300);
            transY_Anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (Float) animation.getAnimatedValue();
                    float y = transY + v;
                    ViewCompat.setTranslationY(photoDraweeView, y);
                }
            });
            transY_Anim.start();
        }

    }

    @Override
    public View getCurrentView() {
        // Can be null until the pager has set a primary item.
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the root view itself as the page key.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes every notifyDataSetChanged destroy and re-inflate all pages, which is what lets
        // new items replace the values captured in older listeners.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewGroup) container).removeView((View) object);
    }

    /**
     * Positions at or past the end return false. Unlike bindItemView, this check does not exclude
     * GIFs.
     */
    public boolean isLongImage(int position) {
        if (items != null && items.size() > position) {
            return ImageUtils.isValidSize(items.get(position).originalUrl);
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Inflated without a parent and added to the container by hand right after binding.
        View rootview = LayoutInflater.from(activity).inflate(R.layout.layout_image_preview_item_news, null);
        bindItemView(position, rootview);
        ((ViewGroup) container).addView(rootview);
        return rootview;
    }

    /**
     * @param scrollUp true：手指往上滑动（看后面的东西） false：手指往下滑动（往前看）
     */
    public boolean isAtEdge(boolean scrollUp) {
        // With scrollUp true, the result is true only when the view is scrolled off the top and
        // offset plus extent equals range. For example, 500+1000 against 1500 gives true, and any
        // image with offset 0 gives false. With scrollUp false, the result is true only at offset
        // 0.
        if (currentView == null) {
            return false;
        }
        // The current page's LargeImageView is read even when that page shows a normal image.
        LargeImageView longImg = currentView.findViewById(R.id.largeImageView);
        if (longImg == null) {
            return false;
        }
        int scrollY = longImg.computeVerticalScrollOffset();
        int rollerHeight = longImg.computeVerticalScrollExtent();
        int totalHeight = longImg.computeVerticalScrollRange();
        boolean isEnd = !(scrollUp ? (scrollY == 0 || (scrollY + rollerHeight) != totalHeight) : (scrollY != 0));

        LogUtils.i("TAG", "longPicIsScroll2End 滑出距离=" + scrollY + ",滑动距离+可见距离=" + (scrollY + rollerHeight) + ",图片总高度=" + totalHeight + ",是否到头尾isEnd=" + isEnd + ",手指是否从下往上滑" + scrollUp);
        return isEnd;

    }

    public void setData(List<PreviewItem> list, boolean needReset) {
        // A null or empty list is ignored, and the old items stay in place.
        if (list == null || list.size() == 0) {
            return;
        }
        items.clear();
        items.addAll(list);
        // Without needReset the list changes silently. Pages already bound keep their old items
        // until the pager rebinds them.
        if (needReset) {
            notifyDataSetChanged();
        }
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public interface PreviewListener {
        void onItemClick(int position, String originalUrl);

        /**
         * Both callers in this adapter pass null for currentBitmap.
         */
        void onItemLongClick(int position, String originalUrl, Bitmap currentBitmap);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // currentView follows the pager's primary page. It stays null until the first call, and
        // isAtEdge reads it.
        currentView = (View) object;
    }
}
