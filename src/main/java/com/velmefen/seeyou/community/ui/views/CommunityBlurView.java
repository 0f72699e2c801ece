/*
 * Shows a blurred copy of an image URL as a layered background. setImageUrl picks one of three
 * load paths: a URL containing ".gif" goes through gifView and has the animation's current frame
 * blurred, a device reporting R9s lets BlurHelper draw the blur straight into the Fresco drawee,
 * and any other URL is loaded as a bitmap and blurred. Blurred bitmaps fill the three background
 * views. Two overlay views are switched between a blur tint and a fail color. All load methods
 * share one ImageLoadOptions whose width and height each call overwrites. Null and failure
 * branches switch to the fail color, except a null or finishing activity in blurBitmap, which
 * leaves the view as it is.
 */
package com.velmefen.seeyou.community.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.velmefen.seeyou.community.ui.util.CommunityStringUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.yunqi.base.utils.ImageLoadAdapter;
import com.oblatia.yunqi.base.utils.ViewInflater;

import app.base.common.image.effect.blur.BlurHelper;
import app.common.util.ActivityUtil;
import app.functional.Action;
import app.functional.Consumer;

public class CommunityBlurView extends FrameLayout {

    private final String TAG="CommunityBlurView";

    private Context context;
    /**
     * Target of the GIF path; set GONE once blurred bitmaps are in place and whenever a Fresco
     * path shows its blur instead.
     */
    private LoaderImageView gifView;
    private LoaderImageView bg1View;
    private LoaderImageView bg2View;
    private LoaderImageView bg3View;
    /**
     * Used only by the Fresco-based paths, where BlurHelper.displayBlurImage loads and blurs the
     * URL into it directly.
     */
    private SimpleDraweeView frescoBlurView;
    /**
     * blurColorView and failColorView are toggled as a pair by showBlurColor and showFailColor, so
     * after either call at most one of them is VISIBLE.
     */
    private ImageView blurColorView;
    private ImageView failColorView;


    /**
     * One instance shared by every load; each load method writes width and height on it before
     * starting.
     */
    private ImageLoadOptions imageOptions;

    /**
     * Last URL given to setImageUrl, null and empty included; only a repeated non-empty value
     * short-circuits a reload.
     */
    private String currentImageUrl;


    public String getCurrentImageUrl() {
        return currentImageUrl;
    }


    public CommunityBlurView( @NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommunityBlurView( @NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommunityBlurView( @NonNull Context context,  @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context){
        // Kept so blurBitmap can resolve the hosting Activity from it.
        this.context=context;
        ViewInflater.getInstance().inflate(R.layout.base_layout_community_blur_view,this);
        gifView= (LoaderImageView) findViewById(R.id.iv_gif);
        bg1View= (LoaderImageView) findViewById(R.id.iv_bg_1);
        bg2View= (LoaderImageView) findViewById(R.id.iv_bg_2);
        bg3View= (LoaderImageView) findViewById(R.id.iv_bg_3);
        frescoBlurView=(SimpleDraweeView)findViewById(R.id.iv_fresco_blur);
        blurColorView=(ImageView)findViewById(R.id.blur_color);
        failColorView=(ImageView)findViewById(R.id.fail_color);

        // Placeholder, failure and retry holders all use the same color, and caching is
        // memory-only with the disk cache off.
        imageOptions=new ImageLoadOptions();
        imageOptions.placeholder= R.color.black_f;
        imageOptions.failureHolder= R.color.black_f;

        imageOptions.retryHolder=  R.color.black_f;


        imageOptions.diskCacheEnabled=false;
        imageOptions.memoryCacheOnly=true;
    }




    /**
     * Loads the URL as a plain Bitmap at the requested size and hands it to blurBitmap; a null
     * bitmap in onSuccess shows the fail color instead.
     */
    private void loadDefImage(final String imageUrl,int imageWidth,int imageHeight){

        imageOptions.width=imageWidth;
        imageOptions.height=imageHeight;
        ImageLoader.getInstance().loadBitmap(AppContextHolder.getContext(), imageUrl, imageOptions, new ImageLoadAdapter()
        {
            @Override
            public void onSuccess( ImageView view,  Bitmap mBitmap,  String loadedUrl, Object... objects) {
                super.onSuccess(view, mBitmap, loadedUrl, objects);
                LogUtils.debug(TAG,"loadDefImage==onSuccess="+imageUrl+"=width="+imageWidth+"==height=="+imageHeight);

                LogUtils.info(TAG, "loadDefImage url=" + loadedUrl);
                if(mBitmap!=null){
                    blurBitmap(mBitmap);
                }else{
                    LogUtils.debug(TAG,"loadDefImage==onSuccess=---showFailBgColor");
                    showFailColor();
                }

            }
        });

    }


    /**
     * Shows the drawee in place of gifView and lets BlurHelper fetch and blur the URL itself;
     * success sets the Fresco blur tint, failure the fail color.
     */
    private void displayBlurFresco(final String mFrescoUrl, int imageWidth,int imageHeight) {

        imageOptions.width=imageWidth;
        imageOptions.height=imageHeight;
        frescoBlurView.setVisibility(VISIBLE);
        gifView.setVisibility(GONE);
        BlurHelper.displayBlurImage(frescoBlurView, mFrescoUrl, 1,50,new Action() {
            @Override
            public void run() {
                LogUtils.debug(TAG,"displayBlurFresco success");

                showBlurColor(R.drawable.community_blur_color_fresco);
            }
        }, new Action() {
            @Override
            public void run() {
                LogUtils.debug(TAG,"displayBlurFresco fail");
                showFailColor();

            }
        });
    }






    /**
     * Loads the GIF into gifView, then blurs a still taken from the running animation rather than
     * the Bitmap the callback delivers.
     */
    private void loadGifImage(final String imageUrl,int imageWidth,int imageHeight){
        imageOptions.width=imageWidth;
        imageOptions.height=imageHeight;
        ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), gifView, imageUrl, imageOptions, new ImageLoadAdapter() {
            @Override
            public void onSuccess( ImageView view,  Bitmap mBitmap,  String imageUrl, Object... objects) {
                super.onSuccess(view, mBitmap, imageUrl, objects);
                LogUtils.info(TAG, "loadGifImage url=" + imageUrl);

                // Each link of view, controller and animatable is checked, and any null one shows
                // the fail color.
                if(gifView==null||gifView.getController()==null||gifView.getController().getAnimatable()==null){
                    showFailColor();
                    return;
                }
                Animatable animatable = gifView.getController().getAnimatable();
                // Only AnimatedDrawable2 is handled: its current frame Drawable is rasterized with
                // FileUtils.drawableToBitmap and blurred, and any other Animatable type shows the
                // fail color.
                if (animatable instanceof AnimatedDrawable2) {
                    AnimatedDrawable2 mAnimatedDrawable2 = (AnimatedDrawable2) animatable;
                    Drawable currentDrawable=mAnimatedDrawable2.getCurrent();

                        if(currentDrawable!=null){
                            Bitmap bmp=FileUtils.drawableToBitmap(currentDrawable);
                            blurBitmap(bmp);
                        }else{
                            showFailColor();
                        }

                }else{
                    showFailColor();
                }

            }
        });
    }



    private void loadImage(final String imageUrl,int imageWidth,int imageHeight) {
        // Plain substring test, so "a.gif?x=1" and "a.gifv" both take the GIF path; imageUrl must
        // not be null here, which setImageUrl ensures.
        if(imageUrl.contains(".gif")){
            loadGifImage(imageUrl,imageWidth,imageHeight);
        }else{
            LogUtils.debug(TAG,"loadImage==imageUrl="+imageUrl+"=width="+imageWidth+"==height=="+imageHeight+",this="+this);
            // Build.DEVICE is compared ignoring case, so "r9s" also matches; this branch blurs
            // through the drawee and tints with the bitmap-path color on success.
            if("R9s".equalsIgnoreCase(Build.DEVICE)){
                gifView.setVisibility(GONE);
                frescoBlurView.setVisibility(VISIBLE);
                BlurHelper.displayBlurImage(frescoBlurView, imageUrl, 1,25,new Action() {
                    @Override
                    public void run() {
                            showBlurColor(R.drawable.community_blur_color_bitmap);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        showFailColor();

                    }
                });
            }else{
                loadDefImage(imageUrl,imageWidth,imageHeight);
            }

        }


    }




    /**
     * Blurs through BlurHelper.applyBlur and, on the result, sets the same blurred bitmap into all
     * three background views, shows the bitmap blur tint and hides gifView.
     */
    private void blurBitmap(Bitmap originalBitmap) {
        LogUtils.debug(TAG,"==---blurBitmap===111111");
        if (originalBitmap == null) {
            LogUtils.debug(TAG,"==---blurBitmap===2222222222");
            showFailColor();
            return;
        }
        final Activity activity = ActivityUtil.getActivity(context);
        // Blurring runs only for a live Activity; when ActivityUtil returns null or the activity
        // is finishing, nothing further happens.
        if (activity != null && !activity.isFinishing()) {
            LogUtils.debug(TAG,"==---blurBitmap===333333333333");
            BlurHelper.applyBlur(activity, originalBitmap, 25, new Consumer<Bitmap>() {
                @Override
                public void accept(final Bitmap bitmap) {

                    LogUtils.debug(TAG,"==---blurBitmap===44444444444");

                    // View changes are posted with runOnUiThread so they run on the main thread
                    // whichever thread delivers the blurred bitmap.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LogUtils.debug(TAG,"==---blurBitmap===555555555555===");
                            showBlurColor(R.drawable.community_blur_color_bitmap);
                            bg1View.setImageBitmap(bitmap);
                            bg2View.setImageBitmap(bitmap);
                            bg3View.setImageBitmap(bitmap);
                            gifView.setVisibility(GONE);
                        }
                    });

                }
            });
        }


    }


    /**
     * Entry point for callers: width and height are passed through to the chosen load path.
     */
    public void setImageUrl(String mImageUrl,int width,int height) {

        // Same non-empty URL as last time returns with no change; null or empty always passes,
        // e.g. "a.jpg" then "a.jpg" loads once, while "" then "" resets twice.
        if(!CommunityStringUtils.isNullOrEmpty(mImageUrl) && mImageUrl.equals(currentImageUrl)){
            return;
        }
        currentImageUrl=mImageUrl;
        // The fail color is shown first as the baseline and stays until a load path succeeds and
        // swaps in a blur tint.
        showFailColor();


        if(!CommunityStringUtils.isNullOrEmpty(mImageUrl)){
            loadImage(mImageUrl, width, height);
        }else{
            showFailColor();
        }




    }

    /**
     * Shows the tint drawable resId and hides the fail color; does nothing if either overlay view
     * is absent.
     */
    private void showBlurColor(int resId){
        if(blurColorView!=null&&failColorView!=null){
            blurColorView.setVisibility(View.VISIBLE);
            blurColorView.setBackgroundResource(resId);
            failColorView.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the blur tint and shows the fail color; the tint's background resource is left as it
     * was.
     */
    private void showFailColor(){
        if(blurColorView!=null&&failColorView!=null){
            blurColorView.setVisibility(View.GONE);
            failColorView.setVisibility(View.VISIBLE);
        }

    }




}
