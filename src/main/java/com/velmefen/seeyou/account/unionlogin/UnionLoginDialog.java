/*
 * A dialog asking whether to log in with the account in a UnionLoginBean. The constructor makes
 * the window non-focusable and calls initViews, which finds the views and fills in the text,
 * account name and avatar. A button click dismisses the dialog and forwards to onOk or onCancle,
 * and cancelling the dialog also reaches onCancle. The listener is set after construction through
 * setListener.
 */
package com.velmefen.seeyou.account.unionlogin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.oblatia.sdk.core.DeviceUtils2;

public class UnionLoginDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    protected View rootView;

    /**
     * May stay null, and every use checks for that.
     */
    protected UnionLoginDialogListener listener;

    protected LinearLayout topLayout;
    protected TextView titleView;
    protected TextView contentView;
    protected Button confirmButton, cancelButton;
    private RoundedImageView avatarView;
    private TextView accountNameView;

    private UnionLoginBean loginBean;

    public interface UnionLoginDialogListener {
        public void onOk();

        public void onCancle();
    }

    public UnionLoginDialog(Context context, UnionLoginBean loginBean) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            // Set before any content is added, so the dialog window does not take key input focus.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        this.context = context;
        this.loginBean = loginBean;
        initViews();
    }

    public void dismissDialog() {
        try {
            // Any exception from dismiss is printed and swallowed.
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initViews() {
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_login_dialog);
        rootView = findViewById(R.id.rootView);
        // The alpha byte is 00, so this colour is fully transparent.
        rootView.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
        topLayout = (LinearLayout) findViewById(R.id.dialog_top);
        titleView = (TextView) findViewById(R.id.tvTitle);
        contentView = (TextView) findViewById(R.id.tvContent);
        confirmButton = (Button) findViewById(R.id.btnOK);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(this);
        avatarView = (RoundedImageView) findViewById(R.id.iv_avatar);
        avatarView.setOval(true);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        accountNameView = (TextView) findViewById(R.id.tv_account);
        bindContent();

        // Cancelling, for example with back, routes to onCancle. A plain dismiss does not trigger
        // this listener.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancle();
                }
            }
        });

        // The window background is made transparent as well, so only the layout's own drawing
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0000ff00));
    }

    /**
     * Chooses one of four messages from isLocal and isNormal. For example, a non-local QQ account
     * gets the text naming "QQ" twice, while phone and email use the normal texts, where the empty
     * account string is not used.
     */
    private void bindContent() {
        try {
            int accountType = loginBean.mAccountType;
            String account = loginBean.getAccountString();
            if (loginBean.isLocal) {
                if (loginBean.isNormal()) {
                    contentView.setText("亲爱滴~检测到你上次使用以下帐号登录" + loginBean.mAppName + "，是否使用该帐号登录？");
                } else {
                    contentView.setText("亲爱滴~检测到你上次使用以下帐号登录" + loginBean.mAppName + "。请在进入" + account + "登录时检查是否为同一帐号哦~");
                }
            } else {
                if (loginBean.isNormal()) {
                    contentView.setText("检测您已登录美柚家族其他app:" + loginBean.mAppName + "。是否使用该帐号直接登录？");
                } else {
                    contentView.setText("检测您已使用" + account + "帐号登录美柚家族其他app:" + loginBean.mAppName + "。请在" + account + "登录时检查是否为同一帐号哦~");
                }
            }
            accountNameView.setText(loginBean.mAccountName + "");
            ImageLoadOptions options = new ImageLoadOptions();
            // The same drawable is used while loading and after a failure.
            options.placeholder = options.failureHolder = R.drawable.apk_mine_photo;
            options.blurEnabled = true;
            // The avatar is requested at 50dp on each side, center-cropped.
            options.width = DeviceUtils2.dpToPx(context, 50.0F);
            options.height = DeviceUtils2.dpToPx(context, 50.0F);
            options.scaleType = ImageView.ScaleType.CENTER_CROP;
            ImageLoader.getInstance().loadBitmap(context, loginBean.mAvatar, options, new LoadListener() {
                @Override
                public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... params) {
                    avatarView.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String url, Object... params) {
                    // On failure the placeholder resource is set directly rather than a bitmap.
                    avatarView.setImageResource(R.drawable.apk_mine_photo);
                }

                @Override
                public void onProgress(int current, int count) {
                }

                @Override
                public void onExtend(Object... params) {
                }
            });
        } catch (Exception e) {
            // An exception here leaves the views partly filled and is only printed.
            e.printStackTrace();
        }
    }

    public UnionLoginDialog setListener(UnionLoginDialogListener listener) {

        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means every click closes the dialog, and because dismiss does not fire
        // the cancel listener, onCancle runs once for the cancel button.
        dismissDialog();
        int id = v.getId();
        if (id == R.id.btnOK) {
            if (listener != null) {
                listener.onOk();
            }

        } else if (id == R.id.btnCancle) {
            if (listener != null) {
                listener.onCancle();
            }
        }
    }

    @Override
    public void show() {
        try {
            // Any exception from showing is printed and the dialog simply does not appear.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
