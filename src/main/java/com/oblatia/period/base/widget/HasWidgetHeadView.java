/*
 * Inflates a layout with a round avatar and a pendant view into itself. setUserModel loads the
 * user's medium avatar. It then hands the pendant, the user id and the pendant view's id to
 * PendantHelper, which draws the pendant over the avatar.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.oblatia.period.base.R;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;

/**
 * The round head of a user with the avatar pendant over it, in the "get the pendant" guide.
 */
public class HasWidgetHeadView extends FrameLayout {
    private final CircleUserViewV2 avatarView;
    private final PendantHelper pendantHelper = new PendantHelper(null);

    public HasWidgetHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_has_widget_head, this, true);
        avatarView = findViewById(R.id.has_widget_head_avatar);
    }

    public void setUserModel(TopicUserModel userModel) {
        // A null user leaves the avatar and pendant as they were.
        if (userModel == null) {
            return;
        }
        // Without a medium avatar, no image is loaded, but the pendant is still bound.
        if (userModel.user_avatar != null && userModel.user_avatar.medium != null) {
            avatarView.loadImage(userModel.user_avatar.medium, null);
        }
        pendantHelper.bindAvatar(userModel.avatar_pendant, StringUtils.toInt(userModel.id), this, R.id.has_widget_head_pendant, -1);
    }
}
