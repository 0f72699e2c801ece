/*
 * Holds the shared constants for the bucket overview flow: a log tag, the two chooser labels, a
 * paper type key, an invalid index marker and a single-select mode value.
 */
package com.oblatia.framework.ui.photo.view.bucket;

/**
 * Constants shared by the bucket overview flow.
 */
public class BucketOverviewConstants {

    public static final String TAG = "BucketOverviewActivity";
    public static final String CAMERA_LABEL = "拍照";
    public static final String ALBUM_LABEL = "从手机相册选择";
    public static final String PREGNANCY_PAPER_TYPE = "pregrany_paper";
    public static final int INVALID_INDEX = -1;
    public static final int MODE_SINGLE = 1;
}
