/*
 * Static helpers for sharing a picture of a view: capturing it to a bitmap, writing and
 * compressing that bitmap off the main thread, tracking a loading dialog, and opening
 * ShareCardDialog. Every shareView overload fills in nulls and ends in doShare with image saving
 * on. The static loading flag is set by showLoading and cleared by dismissLoading and by the
 * cancel and dismiss listeners that doShare puts on its dialog. saveScreenShot does its file work
 * on a TaskManager task and posts results through a main-looper Handler.
 */
package com.oblatia.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblatia.compressor.ImageCompressor;
import com.oblatia.compressor.OnCompressListener;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.ShareDelegate;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.util.PathUtils;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loader.listener.ImageLoadListener;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class ShareHelper {
    public static final String CODE_102 = "102";
    public static final String CODE_101 = "101";
    public static final String CODE_003 = "003";

    /**
     * Writes the bitmap into the cache path, the temporary branch of saveScreenShot.
     */
    public static void compressScreenShot(final Bitmap bitmap, final String title, final OnCompressListener callback) {
        saveScreenShot(true, bitmap, title, callback);

    }

    /**
     * A null or recycled bitmap reports onError(null) at once on the calling thread, without
     * onStart. Otherwise onStart runs on the caller's thread, and onSuccess or onError is later
     * posted to the main thread. The title is used as the file name.
     */
    public static void saveScreenShot(final boolean isTempFile, final Bitmap bitmap, final String title, final OnCompressListener callback) {
        if (null == bitmap || bitmap.isRecycled()) {
            callback.onError(null);
            return;
        }
        callback.onStart();

        TaskManager.getInstance().postRunnable("screenShotCompress", new Runnable() {
            @Override
            public void run() {

                FileOutputStream fos = null;
                try {
                    // Callbacks are posted through this main-looper handler, so they run on the UI
                    // thread whichever thread runs the task.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    File file = null;
                    String path = PathUtils.getCachePath(AppContextHolder.getContext());
                    // The non-temporary branch saves under the app files directory. For example,
                    // ".../files" becomes ".../files/screenShot_share_images/", and a trailing
                    // slash is not doubled.
                    if (!isTempFile) {

                        path = AppContextHolder.getContext().getFilesDir().getAbsolutePath();
                        if (path.endsWith("/")) {
                            path = path + "screenShot_share_images/";
                        } else {
                            path = path + "/" + "screenShot_share_images/";
                        }
                        if (!new File(path).exists()) {
                            FileUtils.createDirs(path);
                        }
                    }
                    file = new File(path, title);
                    // A file left under the same name is removed first, so the new file starts
                    // empty.
                    if (file.isFile()) {
                        file.delete();
                    }
                    file.createNewFile();
                    //把bitmap写回文件
                    fos = new FileOutputStream(file);
                    // Quality 100 keeps the full image, and the reduction is left to
                    // ImageCompressor below.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    // get() blocks this background task until compression ends. Only the first
                    // result file is reported, and a null or empty result reports onError(null).
                    List<File> compressedFiles = ImageCompressor.with(AppContextHolder.getContext()).load(file).get();
                    if (null != compressedFiles && compressedFiles.size() > 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(compressedFiles.get(0));
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(null);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Any exception from creating, writing or compressing the file ends up in
                    // onError with that exception, posted to the main thread.
                    e.printStackTrace();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                } finally {
                    // The stream is closed on every path, and a failing close is only printed.
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                }
            }

        });

    }

    /**
     * Can be called from any thread, because both the dismissal and the flag reset run on the
     * activity's UI thread.
     */
    public static void dismissLoading(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorDialogUtil.dismiss(activity);
                loading = false;
            }
        });
    }


    /**
     * Maps a share target to its code, for example QQ_ZONE gives "3". Targets not listed return an
     * empty string. A null shareType throws NullPointerException from the enum switch.
     */
    public static String getPlatformCode(ShareType shareType) {
        String code = "";
        switch (shareType) {
            case WX_FRIENDS:
                code = "0";
                break;
            case WX_CIRCLES:
                code = "1";
                break;
            case QQ_FRIENDS:
                code = "2";
                break;
            case QQ_ZONE:
                code = "3";
                break;
            case SINA:
                code = "4";
                break;

        }
        return code;
    }

    /**
     * True from showLoading until dismissLoading, or until a doShare dialog is cancelled or
     * dismissed.
     */
    private static boolean loading;

    public static boolean isLoading() {
        return loading;
    }

    /**
     * Null and already recycled bitmaps are skipped.
     */
    public static void recycleBitmap(Bitmap bmp) {
        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Does nothing below Lollipop, for a null view, or for a radius of zero or less. The outline
     * reads the view's size whenever it is requested, so the rounding follows later size changes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setRoundCorners(final View view, final int radius) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (view == null) {
            return;
        }
        if (radius <= 0) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Sets the list height to the sum of its items plus one divider per item, capped at maxHeight
     * when maxHeight is positive. For example, three 40 px items with 2 px dividers and a max of
     * 100 give 42, 84, then 126, so the height becomes 100. A null adapter returns 0 and leaves
     * the params unchanged.
     */
    public static int fitListViewHeight(ListView lv, int maxHeight) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        final int dividerHeight = lv.getDividerHeight();
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // No convertView is passed, so each item view is created fresh just for measuring.
            View listItem = listAdapter.getView(i, null, lv);
            // A measure spec of 0 is UNSPECIFIED, so each item reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + dividerHeight;
            if (maxHeight > 0 && totalHeight > maxHeight) {
                ViewGroup.LayoutParams params = lv.getLayoutParams();
                params.height = maxHeight;
                lv.setLayoutParams(params);
                return maxHeight;
            }
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight;
        lv.setLayoutParams(params);
        return totalHeight;
    }

    private static final String DEFAULT_IMAGE_URL = "https://cdn.example/my_bbbh_mmbh_wd_fx/moren.png";

    /**
     * Uses transparent placeholders. On failure it loads DEFAULT_IMAGE_URL with the same options
     * and no listener, so a failure of the fallback is not handled again.
     */
    public static void loadImage(final LoaderImageView view, final String url) {
        final ImageLoadOptions options = new ImageLoadOptions();
        options.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        options.placeholder = R.drawable.trans;
        options.failureHolder = R.drawable.trans;
        options.retryHolder = R.drawable.trans;
        ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), view, url, options, new ImageLoadListener() {
            @Override
            public void onFail(String url, Object... ext) {
                ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), view, DEFAULT_IMAGE_URL, options, null);
            }

            @Override
            public void onSuccess(ImageView iv, Bitmap bmp, String url, Object... ext) {

            }

            @Override
            public void onProgress(int percent, int total) {

            }

            @Override
            public void onExtend(Object... ext) {

            }
        });

    }

    /**
     * 临时清除背景
     * 获取宽高后，再恢复背景
     *
     * @param view
     */
    public static void clearBackgroundTemporarily(View view) {
        // The view goes through layout without its background. BackgroundRestoreListener then
        // restores it after the width becomes nonzero, and pins the size measured without it.
        final Drawable background = view.getBackground();
        view.setBackground(null);
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new BackgroundRestoreListener(view, background));
    }

    /**
     * 生成view的bitmap
     *
     * @param view   view
     * @param secondaryView 不包含在bitmap中的区域
     * @return Bitmap
     */
    public static Bitmap captureView(View view, @Nullable View secondaryView) {
        // The bitmap covers the top of the view, cut short by the secondary view's height. For
        // example, a 1000 px view with a 200 px secondary view gives an 800 px bitmap. RGB_565
        // drops transparency. Any Throwable, such as the IllegalArgumentException for a zero or
        // negative size, returns null.
        if (view == null) {
            return null;
        }
        try {
            int height = view.getHeight() - (secondaryView == null ? 0 : secondaryView.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    public static void showLoading(Activity activity) {
        // The flag is set before the dialog is shown.
        loading = true;
        ErrorDialogUtil.show(activity, "加载中",
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });


    }

    /**
     * Each overload passes null for the arguments it lacks and ends in doShare with image saving
     * enabled.
     */
    public static void shareView(Activity activity, View view, String fromPage) {
        shareViewWithType(activity, view, fromPage, null);
    }

    public static void shareViewWithType(Activity activity, View view, String fromPage, ShareType shareType) {
        shareViewWithData(activity, view, fromPage, shareType, null);
    }

    public static void shareViewWithData(Activity activity, View view, String fromPage, ShareType shareType,
                                         HashMap<String, String> data) {
        shareViewWithCallback(activity, view, fromPage, shareType, data, null);
    }

    public static void shareViewWithCallback(Activity activity, View view, String fromPage, ShareType shareType,
                                             HashMap<String, String> data, ShareDelegate callback) {
        doShare(true, activity, view, fromPage, shareType, data, callback, null, null);
    }

    /**
     * 分享控件view
     *
     * @param activity          当前界面
     * @param view              分享的内容
     * @param fromPage          来源
     * @param shareType         分享对象
     * @param data              自定义数据
     * @param callback          分享回调
     * @param dismissListener   分享弹窗关闭回调
     * @param exposureListener  传给分享弹窗的ActionFilter
     */
    public static void shareViewWithListeners(Activity activity, View view, String fromPage, ShareType shareType,
                                         HashMap<String, String> data, ShareDelegate callback, DialogInterface.OnDismissListener dismissListener,
                                         ShareCardDialog.ActionFilter exposureListener) {
        doShare(true,activity, view, fromPage, shareType, data, callback, dismissListener, exposureListener);
    }

    /**
     * Builds a BaseShareInfo with a blank title, media type 1 and fromPage as the location. It
     * then opens ShareCardDialog with the view to share, the target, the custom data and the
     * callback.
     */
    public static void doShare(boolean isSaveImage, Activity activity, View view, String fromPage, ShareType shareType,
                               HashMap<String, String> data, ShareDelegate callback, @Nullable DialogInterface.OnDismissListener dismissListener,
                               ShareCardDialog.ActionFilter exposureListener) {
        BaseShareInfo shareInfo = new BaseShareInfo();
        shareInfo.setTitle(" ");
        shareInfo.setPatchTextFrom(false);
        shareInfo.setShareWXImgSource(true);
        shareInfo.setShareWBImgSource(true);
        shareInfo.setUseNewCompressor(true);
        shareInfo.setLocation(fromPage);

        //设置分享的文件类型
        shareInfo.setShareMediaType(1);

        //设置分享的文件
        String url = null;
        if (!StringUtils.isNull(url)) {
            ShareImage shareImage = new ShareImage();
            if (url.startsWith("http")) {
                shareImage.setImageUrl(url);
            } else if (url.startsWith("/")) {
                shareImage.setImageUrl("file://" + url);
            }
            shareInfo.setShareMediaInfo(shareImage);
        }
        ShareCardDialog dialog = new ShareCardDialog(activity, shareInfo,
                callback, view, shareType, data);
        dialog.setSaveImage(isSaveImage);
        dialog.setShareTitle("告诉好友我今天的状况");
        dialog.setFromPage(fromPage);
        // Cancelling clears the static loading flag.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ShareHelper.loading = false;
            }
        });

        dialog.setActionFilter(exposureListener);

        // Dismissal also clears the flag, then forwards to the caller's listener when one was
        // given, which may be null.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareHelper.loading = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        dialog.show();

    }

}
