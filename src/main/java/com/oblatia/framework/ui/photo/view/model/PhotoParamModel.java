/*
 * Gathers the photo picker's launch options from an Intent into one Serializable object.
 * buildPhotoParamModelByIntent reads each extra with its own default, parses the baby-info JSON
 * into infoType and infoId, and returns a new model. Fields are public and set directly, so the
 * defaults that count are the ones passed to the Intent getters. A model made with plain new keeps
 * the field defaults instead, and for isSupportVideo that is false rather than true.
 */
package com.oblatia.framework.ui.photo.view.model;

import android.content.Intent;
import android.support.annotation.Keep;

import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PhotoParamModel implements Serializable {
    public BucketModel bucketModel;//相册数据对象model
    public long userid;
    public boolean isShowMaxTitle = true;
    public String chooseText;// 选择按钮文字描述

    /**
     * Raw JSON text; infoType and infoId below are parsed from it, not read from the Intent.
     */
    public String babyInfo;
    public String topTipText;// 顶部提示文案
    public String topTipCropText;// 顶部提示文案
    /**
     * Set only from the info_type and info_id numbers inside babyInfo; both stay 0 when babyInfo
     * is empty or does not parse.
     */
    public int infoType;
    public int infoId;

    public boolean isSupportVideo;
    public boolean isSupportVideoClickEnable;
    public String disableSelectClickToast;// 视频禁用toast提示
    public String comeFromSubType;// 业务相册皮肤标识

    // 底部弹窗相关参数
    public boolean isSupportBottomSheet;
    public int pickHeight;
    public boolean selectedImageClick2PreviewEnable;
    public boolean isNeedCallbackWhenClickPicItem;
    // 是否点击提交按钮后不退出选图页
    public boolean isNoFinishPageWhenClickCommit;

    public int maxVideoCount;    // 最多选取几段视频 定制化字段 默认值1
    public int maxCount;         // 最多选取几张照片 定制化字段 默认值1
    public long minVideoDuration;// 可被选择的最短视频时长 定制化字段
    public long maxVideoDuration;// 可被选择的最长视频时长 定制化字段
    public boolean finishIfSelectVideo; // 是否在选择了视频后结束拍摄返回 定制化字段 默认false

    public static PhotoParamModel buildPhotoParamModelByIntent(Intent data) {
        PhotoParamModel model = new PhotoParamModel();
        // Needs the Intent to carry an extras bundle; a missing "Data" entry just leaves
        // bucketModel null.
        model.bucketModel = (BucketModel) data.getExtras().getSerializable("Data");
        model.userid = data.getLongExtra("userid", 0);

        model.isShowMaxTitle = data.getBooleanExtra("isShowMaxTitle", true);
        model.chooseText = data.getStringExtra("chooseText");// 选择按钮文字描述

        model.babyInfo = data.getStringExtra("babyInfo");
        // Video support and clickable video default to true when the extra is absent, unlike the
        // plain field default.
        model.isSupportVideo = data.getBooleanExtra("isSupportVideo", true);
        model.isSupportVideoClickEnable = data.getBooleanExtra("isSupportVideoClickEnable", true);
        model.disableSelectClickToast = data.getStringExtra("disableSelectClickToast");
        model.comeFromSubType = data.getStringExtra("comeFromSubType");
        model.selectedImageClick2PreviewEnable = data.getBooleanExtra("selectedImageClick2PreviewEnable", true);
        // Both count limits default to 1; the duration bounds below default to 0.
        model.maxVideoCount = data.getIntExtra("maxVideoCount", 1);
        model.maxCount = data.getIntExtra("maxCount",1);
        model.minVideoDuration = data.getLongExtra("minVideoDuration", 0);
        model.maxVideoDuration = data.getLongExtra("maxVideoDuration", 0);
        model.finishIfSelectVideo = data.getBooleanExtra("finishIfSelectVideo", false);

        LogUtils.debug("BucketOverviewActivity", " isSupportVideo:" + model.isSupportVideo + " maxVideoCount:" + model.maxVideoCount + " mMaxCount:" + model.maxCount + "maxVideoDuration：" + model.maxVideoDuration + " minVideoDuration：" + model.minVideoDuration);

        if (!StringUtils.isNull(model.babyInfo)) {
            String info = model.babyInfo;
            try {
                JSONObject json = new JSONObject(info);
                // The two getInt calls run in order, so {"info_type":2} sets infoType to 2 and
                // then throws on the missing info_id, leaving infoId at 0. The exception is only
                // printed.
                model.infoType = json.getInt("info_type");
                model.infoId = json.getInt("info_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Assigned only when the extra is present; otherwise the field keeps null.
        if (data.hasExtra("topTipText")) {
            model.topTipText = data.getStringExtra("topTipText");
        }
        if (data.hasExtra("topTipCropText")) {
            model.topTipCropText = data.getStringExtra("topTipCropText");
        }

        // 底部弹窗相关参数
        model.isSupportBottomSheet = data.getBooleanExtra("isSupportBottomSheet", false);
        model.pickHeight = data.getIntExtra("pickHeight", 0);
        model.isNeedCallbackWhenClickPicItem = data.getBooleanExtra("isNeedCallbackWhenClickPicItem", false);
        model.isNoFinishPageWhenClickCommit = data.getBooleanExtra("isNoFinishPageWhenClickCommit", false);//是否点击提交之后不结束选图页默认false
        return model;
    }
}
