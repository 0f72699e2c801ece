/*
 * Shows a captcha image decoded from Base64, with a field for the user's answer, and passes the
 * user's choices to a Listener. The constructor builds the views and shows the first image. After
 * onOk, callers read getInputCode and getToken. After onRefresh, they supply a new image and token
 * through refreshImage, and they can call resetInput to clear a wrong answer. The dialog stays
 * open after onOk and closes itself only through the cancel button or a system cancel.
 */
package com.velmefen.seeyou.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

public class ImageVerificationDialog extends Dialog implements View.OnClickListener {
    protected String titleText;
    protected String messageText;
    protected Activity activity;
    protected Listener listener;
    protected View rootView;
    private LinearLayout dialogLayout;
    private ImageView iv_phone_image;
    private TextView tv_update;
    private EditText et_phone_code;
    private TextView tv_phone_hint;
    private Button okButton;
    private Button cancelButton;
    /**
     * The token that came with the current image; refreshImage replaces it together with the
     * image.
     */
    private String token;
    private String imageBase64;

    public ImageVerificationDialog(Activity context, String imageBase64, String token) {
        super(context);
        this.activity = context;
        this.token = token;
        this.imageBase64 = imageBase64;

        initViews();
        showCaptchaImage();
    }

    /**
     * Invalid Base64 throws, and the exception is caught, leaving the previous image. Bytes that
     * are not an image decode to a null bitmap, which clears the view.
     */
    private void showCaptchaImage() {
        try {
            byte[] decode = Base64.decode(imageBase64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            iv_phone_image.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures in the theme lookups are caught, so construction still completes.
     */
    protected void applyStyles() {
        try {
            ThemeManager.getInstance().setBackgroundRes(dialogLayout, R.drawable.fillet_bg_selector);
            ThemeManager.getInstance().setBackgroundRes(et_phone_code, R.drawable.editext_bg_selector);
            ThemeManager.getInstance().setBackgroundRes(cancelButton, R.drawable.btn_transparent_reb_selector);
            ThemeManager.getInstance().setBackgroundRes(okButton, R.drawable.btn_red_selector);
            cancelButton.setTextColor(ThemeManager.getInstance().getColor(R.color.btn_red_to_white_color_selector));
            ThemeManager.getInstance().setTextColorRes(okButton, R.color.white_a);
            ThemeManager.getInstance().setTextColorRes(tv_update, R.color.black_at);
            ThemeManager.getInstance().setTextColorRes(tv_phone_hint, R.color.black_at);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getToken() {
        return token;
    }

    public String getInputCode() {
        return et_phone_code.getText().toString();
    }

    /**
     * 基本view的初始化
     */
    protected void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_phone_image_verification);
        rootView = findViewById(R.id.rootView);
        rootView.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
        dialogLayout = findViewById(R.id.dialog_layout);
        iv_phone_image = findViewById(R.id.iv_phone_image);
        tv_update = findViewById(R.id.tv_update);
        et_phone_code = findViewById(R.id.et_phone_code);
        tv_phone_hint = findViewById(R.id.tv_phone_hint);
        cancelButton = findViewById(R.id.btnCancle);
        okButton = findViewById(R.id.btnOK);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        tv_update.setOnClickListener(this);

        // 添加取消监听
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Covers system cancels such as the back key. The cancel button calls onCancel
                // itself, because dismiss alone does not fire this listener.
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
        applyStyles();

        // 设置dialog 宽度随屏并留有边距;
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the display width minus 50 dp; for example, a 1080 px display at density 3
        // gives 1080 - 150 = 930 px.
        lp.width = DeviceUtils2.getDisplayWidth(activity.getApplicationContext()) - DeviceUtils2.dpToPx(activity.getApplicationContext(), 50.0F);

        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
    }

    /**
     * 移除输入的验证码
     */
    public void resetInput() {
        et_phone_code.setText("");
        // Also turns the hint red, so the user sees that the previous answer was rejected.
        tv_phone_hint.setText("请输入正确字符");
        ThemeManager.getInstance().setTextColorRes(tv_phone_hint, R.color.red_b);
    }

    /**
     * @param resId 取消按钮文字
     */
    public ImageVerificationDialog setCancelTextRes(int resId) {
        cancelButton.setText(activity.getString(resId));
        return this;
    }

    public ImageVerificationDialog setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
        return this;
    }

    /**
     * @param resId ok按钮文字
     */
    public ImageVerificationDialog setOkTextRes(int resId) {
        okButton.setText(activity.getString(resId));
        return this;
    }

    public ImageVerificationDialog setOkText(String okText) {
        okButton.setText(okText);
        return this;
    }


    public ImageVerificationDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 刷新imageView
     */
    public void refreshImage(String imageBase64, String token) {
        // The new token is stored even before the views exist, but the image is drawn only once
        // iv_phone_image has been bound.
        this.token = token;
        this.imageBase64 = imageBase64;
        if (iv_phone_image != null) {
            showCaptchaImage();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Context context = activity.getApplicationContext();
        if (id == R.id.btnOK) {
            // OK needs a network connection and a non-empty answer. If either is missing, a toast
            // is shown and the listener is skipped.
            if (!NetworkUtil.isConnected(getContext())) {
                ToastUtil.show(context, "咦？网络不见了，请检查网络连接");
                return;
            }
            if (StringUtils.isEmpty(et_phone_code.getText().toString())) {
                ToastUtil.show(context, "请输入图中字符获取验证码");
                return;
            }
            if (null != listener) {
                listener.onOk();
            }
        } else if (id == R.id.btnCancle) {
            // The dialog is dismissed before the listener is notified, so the listener sees it
            // already closed.
            dismissSafely();
            if (null != listener) {
                listener.onCancel();
            }
        } else if (id == R.id.tv_update) {
            // Refreshing also needs a connection; the listener supplies the new image itself
            // through refreshImage.
            if (!NetworkUtil.isConnected(getContext())) {
                ToastUtil.show(context, "咦？网络不见了，请检查网络连接");
                return;
            }
            if (null != listener) {
                listener.onRefresh();
            }
        }
    }

    public interface Listener {
        void onRefresh();

        void onCancel();

        void onOk();
    }

    @Override
    public void show() {
        // Exceptions thrown while showing, such as when the window cannot be added, are caught and
        // printed instead of propagating.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
