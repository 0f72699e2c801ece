/*
 * Drives a share editor with a length limit. setupViews runs the onPrepare hook, wires a title
 * bar, a text box and a counter through bindTextEditor, then runs the onBindViews hook. The
 * counter is recolored and updated on every edit, and the send icon calls doShare only while the
 * count stays under getMaxLength(). openEditor launches ShareActivity keyed by share type and
 * controller key, and reports success at once.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareHelper;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareActivity;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.StringUtils;

public abstract class LimitedTextShareController extends ShareController {

    public LimitedTextShareController(final Activity activity, final BaseShareInfo info) {
        super(activity, info);
    }

    public void setupViews(final Context context, final View[] views) {
        onPrepare();
        bindTextEditor(context, info, views);
        onBindViews(views);
    }

    /**
     * True only when actual is strictly below max, so an equal count is over the limit: a count of
     * 280 against a limit of 280 fails.
     */
    private boolean isWithinLimit(int actual, int max) {
        return max - actual > 0;
    }

    /*
     * views: [0] TitleBarCommon, [1] EditText, [2] remaining-count TextView
     */
    protected void bindTextEditor(final Context context, BaseShareInfo info, View[] views) {
        TitleBarCommon titlebar = (TitleBarCommon) views[0];
        final EditText text = (EditText) views[1];
        final TextView countView = (TextView) views[2];
        titlebar.setTitle(getTitleText());
        final int maxLength = getMaxLength();
        String hint = info.getContent();

        // Overlong content is cut to its first maxLength/2 - 1 characters plus "...", for example
        // 139 characters for a limit of 280, and a toast names the limit. This check measures with
        // CheckUtil.getTextLength, while the counter and the send button use countChars.
        final int actual = CheckUtil.getTextLength(info.getContent());
        if (!isWithinLimit(actual, maxLength)) {
            hint = info.getContent().substring(0, maxLength / 2 - 1) + "...";
            ToastUtil.showToast(context, context.getString(R.string.share_count_limit, maxLength));
        }
        // The listener is added before setText, so setting the initial hint also fires
        // onTextChanged.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (isWithinLimit(ShareController.countChars(s.toString()), maxLength)) {
                    countView.setTextColor(Color.BLACK);
                } else {
                    countView.setTextColor(Color.RED);
                }
                // Shows the remaining budget halved with integer division. With maxLength 280 and
                // a count of 100 it shows 90.
                countView.setText("  " + (maxLength - ShareController.countChars(s.toString())) / 2);
            }
        });
        text.setText(hint);
        if (StringUtils.isNotEmpty(hint)) {
            text.setSelection(hint.length());
        }
        // Runs after setText and replaces the spaced text the watcher just wrote with the same
        // halved remaining count, colored black.
        countView.setTextColor(Color.BLACK);
        countView.setText("" + (maxLength - ShareController.countChars(hint)) / 2);
        titlebar.setRightIconRes(com.oblatia.framework.share.R.drawable.selector_publish_send)
                .setRightIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sending only proceeds while the editor's weighted char count is strictly
                        // below maxLength. Otherwise a toast is shown and nothing is shared.
                        boolean isValid = isWithinLimit(ShareController.countChars(text.getText().toString()), maxLength);
                        if (!isValid) {
                            ToastUtil.showToastRes(context, R.string.share_limit_hint);
                        } else {
                            doShare();
                        }
                    }
                });
    }

    /**
     * Empty hooks for subclasses: onPrepare runs before the views are bound and onBindViews runs
     * after.
     */
    public void onPrepare() {

    }

    public void onBindViews(View[] views) {
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    public CommonCallback<String> openEditor() {
        // The callback comes back already marked successful, so it reports only that the activity
        // was started, not that anything was shared.
        ShareActivity.start(activity, ShareHelper.makeShareKey(getShareType(), getControllerKey()));
        final CommonCallback<String> callback = new CommonCallback<String>();
        callback.setSuccess(true);
        return callback;
    }

    /**
     * Package-private and abstract, so only subclasses in this package can supply the limit.
     */
    abstract int getMaxLength();

    protected abstract String getTitleText();
}
