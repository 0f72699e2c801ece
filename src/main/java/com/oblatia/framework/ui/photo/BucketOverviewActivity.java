/*
 * Shows the picker's album page. onCreate reads the session's options from the intent and hands
 * the layout's views to PhotoViewHelper, which opens the picker and builds the views, reading them
 * back through this page's PhotoPageView methods. Taking a photo goes through a
 * BucketOverviewController that receives this page's activity results, and any finish-picking
 * event from PhotoManager closes the page.
 */
package com.oblatia.framework.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.view.PhotoWholeView;
import com.oblatia.framework.ui.photo.view.bucket.BucketOverviewController;
import com.oblatia.framework.ui.photo.view.bucket.PhotoSelectConfig;
import com.oblatia.framework.ui.photo.view.bucket.PhotoViewHelper;
import com.oblatia.framework.ui.photo.view.listener.PhotoCallback;
import com.oblatia.framework.ui.photo.view.listener.PhotoPageView;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The album page of the picker, opened by PhotoManager.startSelect with the session's options as
 * extras: title with the album list, the picture grid (with its take-photo cell) and the bottom
 * bar that commits the selection.
 */
public class BucketOverviewActivity extends VelmefenActivity implements PhotoPageView {
    private PhotoParamModel paramModel;
    private PhotoWholeView wholeView;
    private View backgroundView;
    private PhotoViewHelper helper;
    /**
     * Takes photos from the grid's take-photo cell; the page itself stays when a capture fails.
     */
    private BucketOverviewController cameraController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bucket_overview);
        paramModel = PhotoParamModel.buildPhotoParamModelByIntent(getIntent());
        wholeView = (PhotoWholeView) findViewById(R.id.photo_whole_view);
        backgroundView = findViewById(R.id.photo_page_bg);
        cameraController = new BucketOverviewController(this);
        cameraController.setFinishOnComplete(false);
        helper = new PhotoViewHelper(this);
        helper.setPhotoCallback(new PhotoCallback() {
            @Override
            public void onCallback() {
                // Back from the helper first closes an open bottom sheet; only with none open does
                // the page close.
                if (helper.isBottomSheetEnabled()) {
                    helper.hideBottomSheet();
                } else {
                    finish();
                }
            }
        });
        helper.openPhotoPicker();
        helper.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is refreshed each time the page returns to the front, so changes made on other
        // screens show.
        helper.notifyAdapterChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera's result comes back to this activity, so it is forwarded to the controller
        // that started the capture.
        cameraController.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.destroy();
        // Tells PhotoManager this page is gone.
        PhotoManager.getInstance().releaseActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishPicking(PhotoManager.FinishPickingEvent event) {
        // Any finish-picking event closes this page, including one that only ends the album; the
        // check keeps it from finishing twice.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void doPhotoFromCamara() {
        cameraController.openCamera();
    }

    @Override
    public PhotoPickerConfig getPhotoConfig() {
        // Read from the shared PhotoSelectConfig rather than the intent, so it holds the options
        // of the session most recently set up there.
        return PhotoSelectConfig.getInstance().options;
    }

    @Override
    public PhotoParamModel getPhotoParamModel() {
        return paramModel;
    }

    @Override
    public PhotoWholeView getPhotoWholeView() {
        return wholeView;
    }

    @Override
    public View getBackGroundView() {
        return backgroundView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The community's panels mark their sessions with the page they come from.
     */
    @Override
    public boolean isComeFromCommunity() {
        PhotoPickerConfig options = getPhotoConfig();
        // Null options or an empty fromPage both count as not coming from the community.
        return options != null && !TextUtils.isEmpty(options.fromPage);
    }
}
