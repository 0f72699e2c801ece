/*
 * Shows the pull header as a centred label above a small time line that starts hidden. The pulling
 * view's state calls swap the label between the pull, release and refreshing texts. Finishing a
 * refresh stamps the time as hours and minutes, then the base class resets the label to the pull
 * text.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * A text header: "pull to refresh", "release to refresh", "refreshing", with the time of the last
 * refresh below.
 */
public class DefaultLoadingLayout extends LoadingLayout {

    public static final int MODE_PULL_FROM_START = 1;
    public static final int MODE_PULL_FROM_END = 2;

    private final TextView labelView;
    private final TextView timeView;

    public DefaultLoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
        super(context);
        // Each label falls back to its string resource when passed null or empty, so callers may
        // pass null to get the defaults.
        this.releaseLabel = TextUtils.isEmpty(releaseLabel) ? context.getString(R.string.pull_to_refresh_release_label) : releaseLabel;
        this.pullLabel = TextUtils.isEmpty(pullLabel) ? context.getString(R.string.pull_to_refresh_pull_label) : pullLabel;
        this.refreshingLabel = TextUtils.isEmpty(refreshingLabel) ? context.getString(R.string.pull_to_refresh_refreshing_label) : refreshingLabel;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 12dp above and below the text, e.g. 24 px on each side at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(0, padding, 0, padding);
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextSize(11);
        // Stays hidden until setTimeTextVisibility shows it, but onRefreshComplete still updates
        // its text while it is hidden.
        timeView.setVisibility(View.GONE);
        content.addView(labelView);
        content.addView(timeView);
        // A footer (MODE_PULL_FROM_END) pins the text to its top and any other mode pins it to the
        // bottom. The text is therefore the first part that comes into sight as the layout is
        // pulled out.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                mode == MODE_PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM));
        // Starts on the pull text, so the label has content when the header is first measured.
        resetText();
    }

    @Override
    public void resetText() {
        labelView.setText(pullLabel);
    }

    @Override
    public void showPullText() {
        labelView.setText(pullLabel);
    }

    @Override
    public void releaseToRefresh() {
        labelView.setText(releaseLabel);
    }

    @Override
    public void onRefreshStart() {
        labelView.setText(refreshingLabel);
    }

    @Override
    public void syncState() {
        // Shows the refreshing text, for a refresh that was started from code without a pull.
        onRefreshStart();
    }

    @Override
    public void onRefreshComplete() {
        // Stamped when the refresh ends, so it shows when the last refresh finished, on a 24-hour
        // clock such as 14:05. super then runs reset, which calls onIdle and resetText.
        timeView.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
        super.onRefreshComplete();
    }

    @Override
    public void setTimeTextVisibility(int visibility) {
        timeView.setVisibility(visibility);
    }

    @Override
    public void setTextColor(int color) {
        labelView.setTextColor(color);
        timeView.setTextColor(color);
    }

    @Override
    public void setPullLabel(String pullLabel) {
        // Stores the label in the base field, then shows it at once.
        super.setPullLabel(pullLabel);
        resetText();
    }
}
