/*
 * Maps an upload status from CommunityPostConstants to the send list's label: waiting to publish,
 * publishing, published or failed. The status is tested against each constant in that order.
 */
package com.velmefen.seeyou.community.ui.util;

import com.velmefen.seeyou.ui.activity.community.post.CommunityPostConstants;

/**
 * The send list's words for an upload status.
 */
public class StatusTextUtils {

    public static String getText(int status) {
        if (status == CommunityPostConstants.statusPending) {
            return "等待发布";
        } else if (status == CommunityPostConstants.statusUploading) {
            return "发布中";
        } else if (status == CommunityPostConstants.statusCompleted) {
            return "发布成功";
        } else if (status == CommunityPostConstants.statusFailed) {
            return "发布失败";
        }
        // Any other status, such as the statusNone an upload entity starts with, gets an empty
        // label.
        return "";
    }
}
