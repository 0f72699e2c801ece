/*
 * Holds one process-wide set of picker and camera settings that other classes read directly
 * through getInstance, such as cropEnabled, savePath and cropPath. setup copies them from a
 * PhotoPickerConfig and the listeners, initPhotoModule readies PhotoManager, and reset clears the
 * listeners and paths.
 */
package com.oblatia.framework.ui.photo.view.bucket;

import android.content.Context;

import com.oblatia.framework.ui.photo.listener.OnAnalyzeListener;
import com.oblatia.framework.ui.photo.listener.PhotoCallback;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册，拍照配置
 */
public class PhotoSelectConfig {

    public List<PhotoModel> selected = new ArrayList<>();// photo have been selected
    public int maxCount = 9;// the max selection count
    public boolean cropEnabled = false;
    public String savePath;
    public String cropPath;

    public PhotoCallback callback;
    public PhotoPickerConfig options;
    public long maxTime;
    public boolean optionFlag = false;
    public String tag = "";
    public boolean singleAutoClose = false;
    public OnAnalyzeListener analyzeListener;
    public PhotoSelectListener selectListener;

    /**
     * The nested holder class means the instance is created on the first getInstance call, and
     * class loading makes that creation happen once, in a thread-safe way.
     */
    static class SingletonHolder {
        static PhotoSelectConfig INSTANCE = new PhotoSelectConfig();
    }

    public static PhotoSelectConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /*初始化配置数据*/
    public void setup(String savePath, String cropPath, List<PhotoModel> selectedData, PhotoPickerConfig options,
                      PhotoSelectListener selectListener, OnAnalyzeListener analyzeListener) {
        // options must be non-null, because its fields are read below. A null selectedData keeps
        // the previous selection instead of clearing it.
        this.savePath = savePath;
        this.cropPath = cropPath;
        this.analyzeListener = analyzeListener;
        if (selectedData != null) {
            this.selected.clear();
            this.selected.addAll(selectedData);
        }
        this.options = options;
        this.maxCount = options.getMaxCount();
        this.cropEnabled = options.isCropEnabled();
        this.maxTime = options.getMaxTime();
        this.optionFlag = options.optionFlag;
        this.tag = options.tag;
        this.singleAutoClose = options.singleAutoClose;
        this.selectListener = selectListener;
        PhotoManager.getInstance().setOptions(options.photoOptions);
    }

    /*初始化相册模块*/
    public void initPhotoModule(Context context) {
        // Falls back to default options when setup has not supplied any.
        if (null == this.options)
            this.options = new PhotoPickerConfig();
        PhotoManager.getInstance().init(context);
        PhotoManager.getInstance().setModuleEnabled(true);
    }

    /*重置数据*/
    public void reset() {
        // Leaves selected, maxCount, maxTime, tag and the other option copies as they are; only
        // crop, the paths, the listeners and the callback are cleared.
        this.cropEnabled = false;
        this.options = null;
        this.selectListener = null;
        this.analyzeListener = null;
        this.savePath = null;
        this.cropPath = null;
        this.callback = null;
        PhotoManager.getInstance().clear();
    }

}
