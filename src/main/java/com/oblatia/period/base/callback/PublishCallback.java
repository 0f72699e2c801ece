package com.oblatia.period.base.callback;

import com.oblatia.period.base.model.PublishCommunitySmallVideoCallbackParams;

/**
 * @Description: 数据回调给发布组件
 */

public interface PublishCallback {
    /**
     * 发帖成功
     */
    void onPublished(String json, int cImage, String playUrl, String videoId, PublishCommunitySmallVideoCallbackParams bean);

    /**
     * 发帖失败
     */
    void onFailed(String videoPath, boolean isInternalError, String json);

    /**
     * 开始发帖
     */
    void onPublishStart(String coverPath);

    /**
     * 发帖进度
     * @param progress 进度
     */
    void onProgress(int progress);
}
