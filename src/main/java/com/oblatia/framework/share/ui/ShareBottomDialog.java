/*
 * Adds a second row of page actions under the platform row of the share list. After the parent
 * fills its items, the share info's flags pick the actions in a fixed order. Each action becomes
 * an inflated item in bottomShareContainer with its icon, title, type tag and a
 * ShareItemClickListener. hideScrollViews calls the parent's version only while that row is empty,
 * so a filled row stops the parent's hiding.
 */
package com.oblatia.framework.share.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.skin.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet with a second row: the page actions the share info turns on (share to talk,
 * copy link, refresh, report, collect, report an error, feedback). Picking one goes to the
 * sheet's ShareDelegate like a platform.
 */
public class ShareBottomDialog extends ShareListDialog {

    public ShareBottomDialog(Builder builder) {
        super(builder);
    }

    @Override
    protected void addShareItems() {
        // The parent's items go in first; without share info the second row stays empty.
        super.addShareItems();
        if (shareInfo == null) {
            return;
        }
        List<ShareType> actions = new ArrayList<>();
        if (shareInfo.isShowDynamic()) {
            actions.add(ShareType.SHARE_TALK);
        }
        if (shareInfo.isShowCopyUrl()) {
            actions.add(ShareType.COPY_URL);
        }
        if (shareInfo.isShowRefreshUrl()) {
            actions.add(ShareType.REFRESH_URL);
        }
        if (shareInfo.isShowReport()) {
            actions.add(ShareType.REPORT_URL);
        }
        if (shareInfo.isShowCollectTip()) {
            // The collect action shows one of two states: FAVORITED_TIP when the collect status is
            // set, FAVORITE_TIP otherwise.
            actions.add(shareInfo.isShowCollectTipStatus() ? ShareType.FAVORITED_TIP : ShareType.FAVORITE_TIP);
        }
        if (shareInfo.isShowReportError()) {
            actions.add(ShareType.REPORT_ERROR);
        }
        if (shareInfo.isShowFeedBack()) {
            actions.add(ShareType.FEED_BACK);
        }
        for (ShareType type : actions) {
            View view = getImageManager().getLayoutInflater().inflate(getItemLayoutId(), null);
            ThemeManager.getInstance().setDrawable((ImageView) view.findViewById(R.id.ivShare), type.getIconId());
            TextView title = view.findViewById(R.id.tvShare);
            // A custom feedback name replaces the title resource only when it is non-empty; an
            // empty or null name falls back to the type's own title.
            if (type == ShareType.FEED_BACK && !TextUtils.isEmpty(shareInfo.getShowFeedBackName())) {
                title.setText(shareInfo.getShowFeedBackName());
            } else {
                title.setText(type.getTitleId());
            }
            // The tag and the listener both carry the action type, so a picked item can be told
            // apart from the platform items.
            view.setTag(type);
            // Each item wraps its content and keeps getItemMargin() to its right, which spaces the
            // items along the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = getItemMargin();
            view.setLayoutParams(params);
            bottomShareContainer.addView(view);
            view.setOnClickListener(new ShareItemClickListener(this, type));
        }
    }

    /** The second row and its divider show when the row has actions. */
    @Override
    protected void hideScrollViews() {
        if (bottomShareContainer.getChildCount() == 0) {
            super.hideScrollViews();
        }
    }
}
