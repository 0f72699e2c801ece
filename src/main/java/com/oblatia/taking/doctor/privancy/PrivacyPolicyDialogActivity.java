/*
 * Shows privacy-policy HTML in a dialog-styled activity with accept and decline buttons, in a
 * first-launch or a policy-update mode chosen by launchType. enterActivity passes content, title
 * and mode as Intent extras and parks the caller's callback in a static field. onCreate picks the
 * layout by mode, sizes the window, renders the HTML, turns web links into PolicyLinkSpan and
 * wires the buttons. Accepting an update saves the current protocol version through
 * UserPrivacyPolicyController, while accepting on first launch calls the parked callback.
 * Declining restarts the app, or on first launch asks once more.
 */
package com.oblatia.taking.doctor.privancy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmefen.seeyou.account.common.PrivacyClickSpan;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.webview.WebViewNativeActivity;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.taking.doctor.R;
import com.oblatia.taking.doctor.aspect.AppController;

/**
 * 隐私政策
 */
public class PrivacyPolicyDialogActivity extends Activity implements View.OnClickListener {


    /**
     * These are the modes carried in the launch_type extra. onClick has branches only for these
     * two values, so with any other value neither button reacts.
     */
    public final static int LAUNCH_TYPE_FIRST = 1;
    public final static int LAUNCH_TYPE_UPDATE = 2;

    /**
     * Holds the HTML shown in tv_content, where anchors with http or https targets become
     * PolicyLinkSpan. readIntentExtras fills it from the Intent extras if it is still empty.
     */
    @ActivityProtocolExtra("protocol_content")
    private String protocolContent;
    /**
     * 对话框标题
     */
    @ActivityProtocolExtra("dialog_title")
    private String dialogTitle;
    /**
     * 启动类型 1.首次使用隐私弹框 2.隐私更新弹框
     */
    @ActivityProtocolExtra("launch_type")
    private int launchType = LAUNCH_TYPE_UPDATE;
    /**
     * setupContent finds this view only in first-launch mode. showNoAgreeDialog, which is
     * reachable only in that mode, hides it while its own dialog is up.
     */
    private View contentRoot;
    private ScrollView contentScroll;
    /**
     * Static so the callback given to enterActivity reaches the new instance. Each enterActivity
     * call replaces it, and onDestroy clears it.
     */
    private static ResultCallback resultCallback;

    private TextView noAcceptView;
    private TextView acceptView;

    /**
     * 内容区高度超过根布局高度减去300dp时，限制滚动区域的高度
     */
    private void adjustScrollHeight(int paramHeight) {
        // Only ever shrinks the scroll view. With a 1800 px root at density 3 the cap is 1800 -
        // 900 = 900 px, so a 1200 px scroll view becomes 900 px and a 700 px one is left as is.
        int height = paramHeight - DeviceUtils2.dpToPx(AppContextHolder.getContext(), 300);
        if (contentScroll.getMeasuredHeight() > height) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentScroll.getLayoutParams();
            params.height = height;
            contentScroll.setLayoutParams(params);
        }
    }

    private void setupDialog() {
        // Any exception while building the layout finishes the activity rather than leaving a
        // half-built dialog. Outside touches are ignored, so only the buttons close it.
        try {
            setFinishOnTouchOutside(false);
            setupLayout();
            bindClickListeners();
        } catch (Exception e) {
            finish();
        }
    }

    @SuppressLint("StartActivityUseError")
    public static void enterActivity(String content, String dialogTile, int launchTpe, ResultCallback callback) {
        // Started from the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is needed. The callback is stored before startActivity, so it is
        // in place before any button press.
        Intent intent = new Intent();
        intent.setClass(AppContextHolder.getContext(), PrivacyPolicyDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("protocol_content", content);
        intent.putExtra("launch_type", launchTpe);
        intent.putExtra("dialog_title", dialogTile);
        resultCallback = callback;
        AppContextHolder.getContext().startActivity(intent);
    }

    private void initData() {
        initController();
        readIntentExtras();
    }

    private void readIntentExtras() {
        // Fallback read of the extras written by enterActivity, used only while protocolContent is
        // empty. If launch_type is absent, getInt yields 0.
        if (StringUtils.isEmpty(protocolContent)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                protocolContent = bundle.getString("protocol_content");
                dialogTitle = bundle.getString("dialog_title");
                launchType = bundle.getInt("launch_type");
            }
        }

    }

    private void attachCurrentActivity() {
        DilutionRouter dilutionRouter = DilutionRouter.getInstance();
        if (dilutionRouter != null) {
            dilutionRouter.attachActivity(this);
        }
    }

    private void initController() {
        attachCurrentActivity();
    }

    private void bindClickListeners() {
        // Relies on bindViews having already run inside setupLayout; before that, both fields are
        // null.
        noAcceptView.setOnClickListener(this);
        acceptView.setOnClickListener(this);
    }

    private void bindViews() {
        noAcceptView = (TextView) findViewById(R.id.tv_no_accept);
        acceptView = (TextView) findViewById(R.id.tv_accept);
        TextView titleView = (TextView) findViewById(R.id.title);
        // An empty or null dialogTitle falls back to the update-title string resource.
        titleView.setText(StringUtils.isEmpty(dialogTitle) ? getResources().getString(R.string.user_privacy_policy_updatetitle) : dialogTitle);
        if (launchType == 1) {
            titleView.getPaint().setFakeBoldText(true);
        }
    }

    private void setupContent() {
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvContent.setText(Html.fromHtml(protocolContent, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvContent.setText(Html.fromHtml(protocolContent));
        }
        if (launchType == LAUNCH_TYPE_FIRST) {
            contentRoot = findViewById(R.id.root);
            contentScroll = (ScrollView) findViewById(R.id.content_sv);
            // The root height is read after layout by posting to the scroll view. If it is still 0
            // or less, one more attempt runs 100 ms later with whatever height the root then has.
            contentScroll.post(new Runnable() {
                @Override
                public void run() {
                    int height = contentRoot.getMeasuredHeight();
                    if (height <= 0) {
                        contentScroll.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int height = contentRoot.getMeasuredHeight();
                                adjustScrollHeight(height);
                            }
                        }, 100);
                    } else {
                        adjustScrollHeight(height);
                    }
                }
            });
        }
        linkifyUrls(tvContent);
    }

    private void setWindowWidth() {
        // The window is narrower in first-launch mode. On a 1080 px display at density 3 it is
        // 1080 - 300 = 780 px, against 1080 - 120 = 960 px for updates.
        if (launchType == LAUNCH_TYPE_FIRST) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext()) - DeviceUtils2.dpToPx(AppContextHolder.getContext(), 100);
            getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext()) - DeviceUtils2.dpToPx(AppContextHolder.getContext(), 40);
            getWindow().setAttributes(params);
        }

    }

    private void setupLayout() {
        setWindowWidth();
        setupContent();
        bindViews();
    }

    private void linkifyUrls(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if ((text instanceof Spannable)) {
            int textLength = text.length();
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, textLength, URLSpan.class);
            // With no URL spans there is nothing to rewrite, and returning here also skips the
            // transparent highlight below.
            if (0 == urlSpans.length) {
                return;
            }
            // The copy receives the new spans while the start and end positions come from the
            // original; the positions match because the characters are the same.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int spanCount = urlSpans.length;
            int index = 0;
            while (index < spanCount) {
                URLSpan urlSpan = urlSpans[index];
                String url = urlSpan.getURL();
                // A case-sensitive prefix test. Anchors with other schemes keep their plain
                // URLSpan.
                if ((url.indexOf("http://") == 0) || (url.indexOf("https://") == 0)) {
                    // PolicyLinkSpan gets this activity's launchType, so a click can swap between
                    // online and local addresses in first-launch mode.
                    builder.setSpan(new PolicyLinkSpan(url, launchType), spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.removeSpan(urlSpan);
                }
                index += 1;
            }
            textView.setText(builder);
        }
        if (launchType == LAUNCH_TYPE_FIRST) {
            // A transparent highlight means a tapped link shows no pressed background in
            // first-launch mode.
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * 再次思考
     */
    private void showNoAgreeDialog() {
        // OK makes the policy visible again and keeps the user in the dialog; cancel finishes and
        // restarts the app. A missing resource is printed and no dialog appears.
        try {
            MessageDialog dialog = new MessageDialog(PrivacyPolicyDialogActivity.this,
                    "",
                    getResources().getString(R.string.user_privacy_policy_click_no_content));
            dialog.setTitleVisible(false);
            dialog.getContentView().setTextSize(14);
            dialog.setContentLineSpacing(DeviceUtils2.dpToPx(AppContextHolder.getContext(), 6), 1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog.getContentView().getLayoutParams();
            layoutParams.topMargin = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 7);
            layoutParams.bottomMargin = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 10);
            layoutParams.leftMargin = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 16);
            layoutParams.rightMargin = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 16);
            dialog.getWindow().getAttributes().width = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 280);
            dialog.setOkText(getResources().getString(R.string.user_privacy_policy_let_me_see_see));
            dialog.setCancelText(getResources().getString(R.string.user_privacy_policy_still_no_agree));
            dialog.setCancelTextColor(getResources().getColor(R.color.black_b));
            dialog.setListener(new MessageDialog.MessageDialogListener() {
                @Override
                public void onOk() {
                    contentRoot.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancle() {
                    finish();
                    AppController.getInstance().restartApp();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            // Invisible rather than gone, so the layout keeps its size while the message dialog is
            // shown.
            contentRoot.setVisibility(View.INVISIBLE);
            dialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key-downs are consumed, so the dialog can only be left through its buttons. All
        // other keys go on to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Decline closes and restarts the app in update mode, or opens showNoAgreeDialog on first
        // launch. Accept saves the version and closes in update mode. On first launch it hands
        // null to the stored callback, printing any exception, then closes.
        switch (v.getId()) {
            case R.id.tv_no_accept: {
                //拒绝隐私协议
                switch (launchType) {
                    case LAUNCH_TYPE_UPDATE: {
                        finish();
                        AppController.getInstance().restartApp();
                        break;
                    }
                    case LAUNCH_TYPE_FIRST: {
                        showNoAgreeDialog();
                        break;
                    }
                }
                break;

            }

            case R.id.tv_accept: {
                //接受隐私协议
                trackEvent(2);
                switch (launchType) {
                    case LAUNCH_TYPE_UPDATE: {
                        // The version saved is the one read when the background task runs, not
                        // when the button is pressed.
                        UserPrivacyPolicyController.getInstance().saveVersionAsync();
                        finish();
                        break;
                    }
                    case LAUNCH_TYPE_FIRST: {
                        //通知回调
                        if (resultCallback != null) {
                            try {
                                // This path saves no flag or version; the callback receives null
                                // as its only signal.
                                resultCallback.onResult(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before setContentView because launchType chooses the layout.
        // setupDialog then needs the inflated views.
        initData();
        if (launchType == LAUNCH_TYPE_FIRST) {
            setContentView(R.layout.dialog_privacy_policy_dialog_firstlaunch);
        } else {
            setContentView(R.layout.dialog_privacy_policy_dialog);
        }
        setupDialog();
        trackEvent(1);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultCallback != null) {
            resultCallback = null;
        }
    }

    /**
     * Handles clicks on web links in the policy text. In first-launch mode it swaps between online
     * and local addresses of the terms and privacy pages depending on connectivity, then opens the
     * result in WebViewNativeActivity.
     */
    private static class PolicyLinkSpan extends ClickableSpan {
        private String url = "";
        /**
         * 使用本地弹框时，有可能会需要将URL修改成对应的线上URL，使用originalUrl保存原有URL进行比较
         */
        private String originalUrl = "";
        private int launchType;

        private void openWebPage(Context context, String pageUrl) {
            try {
                WebViewNativeActivity.enterActivity(context, pageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onClick(View view) {
            try {
                // Worked trace: an offline click on the online privacy link sets url and
                // originalUrl to the local privacy address. A later online click finds originalUrl
                // equal to that local address and sets url back to the online one. originalUrl is
                // set only by an offline swap, so a link that was never swapped keeps its href
                // when online.
                if (launchType == LAUNCH_TYPE_FIRST && !StringUtils.isEmpty(url)) {
                    if (!NetworkUtil.isNetworkConnected(AppContextHolder.getContext())) {
                        //离线弹框线上URL固化本地，这里对本地资源覆盖
                        if (url.equals(PrivacyClickSpan.getOnlineTermsUrl())) {
                            //对隐私协议URL进行覆盖
                            originalUrl = PrivacyClickSpan.getLocalTermsUrl();
                            url = originalUrl;
                        } else if (url.equals(PrivacyClickSpan.getOnlinePrivacyUrl())) {
                            //对隐私协议URL进行覆盖
                            originalUrl = PrivacyClickSpan.getLocalPrivacyUrl();
                            url = originalUrl;
                        }
                    } else {
                        //离线弹框线上URL固化本地，这里对URL使用服务端动态配置的
                        if (PrivacyClickSpan.getLocalTermsUrl().equals(originalUrl)) {
                            //使用服务端动态配置的URL
                            url = PrivacyClickSpan.getOnlineTermsUrl();
                        } else if (PrivacyClickSpan.getLocalPrivacyUrl().equals(originalUrl)) {
                            //使用服务端动态配置的URL
                            url = PrivacyClickSpan.getOnlinePrivacyUrl();
                        }
                    }
                }
            } catch (Exception e) {
                // Errors during the swap are printed, and the page still opens with url as it
                // stands.
                e.printStackTrace();
            }
            // The same fixed query suffix is added on every click to whatever url holds, whether
            // swapped or not.
            String urlStr = url + "?noparams=1&imycache_off";
            openWebPage(AppContextHolder.getContext(), urlStr);
        }

        public void updateDrawState(TextPaint textPaint) {
            try {
                super.updateDrawState(textPaint);
                textPaint.setColor(0xFF48A2FA);
                textPaint.setUnderlineText(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private PolicyLinkSpan(String linkUrl, int launchType) {
            url = linkUrl;
            this.launchType = launchType;
        }
    }


    //统计埋点（空实现）
    private void trackEvent(int position) {
    }
}
