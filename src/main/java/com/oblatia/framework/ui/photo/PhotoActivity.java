package com.oblatia.framework.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.listener.OnAnalyzeListener;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.view.bucket.BucketOverviewController;
import com.oblatia.framework.ui.photo.view.bucket.PhotoSelectConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The entry of the photo picker: a see-through page over the caller that opens the chooser sheet
 * (camera, album) or the album straight away, and reports the session's result to its
 * PhotoSelectListener through BucketOverviewController.
 */
public class PhotoActivity extends VelmefenActivity {
    private BucketOverviewController controller;

    /**
     * Keeps the permission texts the caller set on PhotoSelectConfig before.
     */
    public static void enterActivity(Context context, List<PhotoModel> selected, PhotoPickerConfig config,
                                     PhotoSelectListener listener) {
        enterActivity(context, PhotoSelectConfig.getInstance().savePath, PhotoSelectConfig.getInstance().cropPath,
                selected, config, listener, null);
    }

    /**
     * savePath and cropPath are the texts shown when the storage and the camera permission are
     * asked for.
     */
    public static void enterActivity(Context context, String savePath, String cropPath, List<PhotoModel> selected,
                                     PhotoPickerConfig config, PhotoSelectListener listener, OnAnalyzeListener analyzeListener) {
        PhotoSelectConfig.getInstance().setup(savePath, cropPath, selected, config, listener, analyzeListener);
        PhotoSelectConfig.getInstance().initPhotoModule(context);
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        bUseCustomAnimation = true;
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        controller = new BucketOverviewController(this);
        if (savedInstanceState != null) {
            controller.restoreState(savedInstanceState);
        }
        controller.refreshSelected();
        if (savedInstanceState == null) {
            controller.onAddPhotoClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveState(outState);
    }

    /**
     * Leaving the page (not covering it with the album or the camera) ends the session; a result
     * not yet handed on then counts as a cancel.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            controller.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.release();
    }

    /**
     * The caller has its result (SelectFinishEvent): the page closes. The album closing alone
     * leaves it open until the result is handed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishPicking(PhotoManager.FinishPickingEvent event) {
        if (event instanceof PhotoManager.SelectFinishEvent && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
    }
}
