/*
 * Shows a dialog that can be dismissed, with a message, a close icon, a fixed confirm button and a
 * button that jumps to a redirect URL. Builder collects the button text, URL and message, and
 * build() copies them into a dialog made through the private constructor. The texts are applied
 * only when show() is called. Each click is debounced with ViewUtils.isFastClick and reported as
 * an "author_popup" event with an operate code before the dialog is dismissed.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.jump.JumpHelper;
import com.oblatia.ecobase.statistics.event.EventStatistics;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.view.dialog.BaseDialog;

import java.io.Serializable;

public class LiveBindFailedDialog extends BaseDialog implements View.OnClickListener {
    private FrameLayout rootLayout;
    private ImageView closeView;
    private TextView kefuView;
    private TextView contentView;
    private TextView confirmView;
    private Context context;

    private String redirectUrl;
    private String btnStr;
    private String authorizeResultStr;

    /**
     * Holds values only; every build() call creates a new dialog carrying the same values.
     */
    public static class Builder implements Serializable {
        private String btn_redirect_url;
        private String btn_str;
        private Context context;
        private String authorize_result_str;


        public Builder(Context context) {
            this.context = context;
        }


        public LiveBindFailedDialog.Builder setBtnRedirectUrl(String btn_redirect_url) {
            this.btn_redirect_url = btn_redirect_url;
            return this;
        }

        public LiveBindFailedDialog.Builder setBtnStr(String btn_str) {
            this.btn_str = btn_str;
            return this;
        }

        public LiveBindFailedDialog.Builder setAuthorizeResultStr(String authorize_result_str) {
            this.authorize_result_str = authorize_result_str;
            return this;
        }

        public LiveBindFailedDialog build() {
            LiveBindFailedDialog dialog = new LiveBindFailedDialog(context);
            dialog.btnStr = btn_str;
            dialog.redirectUrl = btn_redirect_url;
            dialog.authorizeResultStr = authorize_result_str;
            return dialog;
        }

    }


    @Override
    protected float getDimAmount() {
        // Dims the window behind the dialog to 40%, and isCancelableOutside lets a tap outside
        // cancel it.
        return 0.4f;
    }

    @Override
    protected boolean isCancelableOutside() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_bind_failed;
    }

    @Override
    protected void bindListeners() {
        // rootLayout gets this listener, but onClick has no branch for its id, so a tap there only
        // consumes the click.
        rootLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        kefuView.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        rootLayout = (FrameLayout) findViewById(R.id.layout_root);
        closeView = (ImageView) findViewById(R.id.iv_close);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmView = (TextView) findViewById(R.id.tv_btn);
        kefuView = (TextView) findViewById(R.id.tv_kefu);
        ViewUtils.setImage(closeView, R.drawable.icon_bind_failed_dialog_close);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each view uses its own tag id for the fast-click check, so debouncing is tracked per
        // button. The operate codes are 3 for close, 2 for confirm and 1 for the redirect button.
        if (id == R.id.iv_close) {  //关闭
            if (!ViewUtils.isFastClick(view, R.id.btn_click_tag)) {
                reportClick(3);
                dismiss();
            }
        } else if (id == R.id.tv_btn) {  // 我知道了
            if (!ViewUtils.isFastClick(view, R.id.view_click_tag)) {
                reportClick(2);
                dismiss();
            }
        } else if (id == R.id.tv_kefu) { // 联系客服
            if (!ViewUtils.isFastClick(view, R.id.buy_click_tag)) {
                reportClick(1);
                JumpHelper.jump(context, redirectUrl);
                dismiss();
            }
        }
    }

    private void reportClick(int operate) {
        // Both params go into the shared EventStatistics map before onEvent, so the "author_popup"
        // event carries them.
        EventStatistics.getParams().put("operate", operate);
        EventStatistics.getParams().put("live_market_type", 2);
        EventStatistics.onEvent("author_popup");
    }

    /**
     * Private, so dialogs are created only through Builder. bindListeners uses the view fields,
     * which must already be set when the base constructor returns.
     */
    private LiveBindFailedDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        ViewUtils.setShapeBackground(mContext, findViewById(R.id.rl_root), R.drawable.shape_live_bind_failed, R.color.white_an);
        bindListeners();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so the texts use whatever Builder supplied; a null btnStr or
        // authorizeResultStr is passed to setText as it is.
        bindTexts();
    }

    private void bindTexts() {
        confirmView.setText("知道了");
        kefuView.setText(btnStr);
        contentView.setText(authorizeResultStr);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
