package com.velmefen.seeyou.ui.view;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.period.base.widget.PendantHelper;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.velmefen.seeyou.ui.activity.community.model.AvatarFrameModel;

/**
 * The pendant (avatar frame) over a user's head. It shows the user's pendant through its own
 * PendantHelper; a user without one gets the given fallback image, or no pendant when none is
 * given (-1).
 */
public class PendantLoaderImageView extends LoaderImageView {

    private PendantHelper pendantHelper;

    public PendantLoaderImageView(Context context) {
        super(context);
    }

    public PendantLoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PendantLoaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showAvatarFrame(AvatarFrameModel avatarFrame, long userId, ViewGroup parent, int resId, int sizeType, int imageres) {
        if (pendantHelper == null) {
            Context context = getContext();
            pendantHelper = new PendantHelper(context instanceof LifecycleOwner ? (LifecycleOwner) context : null);
        }
        pendantHelper.bindAvatar(avatarFrame, userId, parent, resId, sizeType);
        if (getVisibility() == View.GONE && imageres != -1) {
            setImageResource(imageres);
            setVisibility(View.VISIBLE);
        }
    }
}
