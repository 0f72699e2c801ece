/*
 * Lets a user set a login password after binding an account identified by an openid and token.
 * enterActivity stores the openid, token and caller's ResultHandler in static fields before
 * starting the screen. onCreate then requests the bound phone number with those values and shows
 * it. The bind button checks the typed password and sends it with that phone number. Success
 * arrives as an AccountEvent, which reports back through the stored handler and closes the screen,
 * while the back button reports a null message instead.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.task.BindRequestTask;
import com.velmefen.seeyou.ui.activity.user.task.PasswordBindTask;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置登陆密码
 */
public class BindCmccActivity extends PeriodBaseActivity implements View.OnClickListener {

    private TextView tvPhone;
    private EditText edPassword;
    private Button btnBind;
    private ImageView ivLook;
    private boolean isVisible;
    /**
     * These statics are written by newIntent and read by the started instance, so the last call to
     * enterActivity decides what any open instance uses.
     */
    public static String openid;
    public static String token;
    private static ResultHandler callback;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_onekey_login;
    }


    /**
     * Stores the arguments in static fields rather than intent extras, so the new instance reads
     * them directly.
     */
    private static Intent newIntent(Context context, ResultHandler rh, String open, String token) {
        Intent intent = new Intent();
        intent.setClass(context, BindCmccActivity.class);
        openid = open;
        BindCmccActivity.token = token;
        callback = rh;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void initTitle() {
        titleBarCommon.setTitle("设置登陆密码");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the title bar tells the caller with a null message before
                // closing.
                if (callback != null) {
                    callback.onMessage(null);
                }
                finish();
            }
        });
    }

    private void initUI() {
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        edPassword = (EditText) findViewById(R.id.ed_password);
        btnBind = (Button) findViewById(R.id.btn_bind);
        ivLook = (ImageView) findViewById(R.id.ivLook);

        btnBind.setOnClickListener(this);
        ivLook.setOnClickListener(this);
        edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }


    /**
     * 请求绑定操作
     */
    private void requestBinding() {
        BindRequestTask task = new BindRequestTask(this);
        // Sends openid and token; the handler set next expects the result to be the bound phone
        // number as a String.
        task.request(new String[]{openid, token});
        task.setResultHandler(new ResultHandler() {

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
            }

            @Override
            public void onResult(Object object) {
                super.onResult(object);
                String phone = (String) object;
                tvPhone.setText(phone);
            }
        });
    }

    public static void enterActivity(Context context, ResultHandler rh, String openid, String token) {
        context.startActivity(newIntent(context, rh, openid, token));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initUI();
        requestBinding();
    }

    /**
     * Returns true when the password is rejected, showing a toast for the first failed check in
     * order: empty, length, whitespace, then letter-and-digit mix.
     */
    private boolean validatePassword(String et) {
        if (StringUtils.isNull(et)) {
            ToastUtil.show(this, "请输入密码~");
            return true;
        }
        // For example, "abc12" is rejected here for being 5 characters, while "abcdef" passes this
        // check but fails the letter-and-digit one.
        if (et.length() < 6 || et.length() > 16) {
            ToastUtil.show(this, "密码为6-16位");
            return true;
        }
        if (StringUtils.hasWhitespace(et)) {
            ToastUtil.show(this, "密码中不能含有空格或回车哦~");
            return true;
        }
        if (!StringUtils.hasLetterAndDigit(et)) {
            ToastUtil.show(this, "请使用数字+字母的形式，提高密码安全性哦~");
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Only type 10 is handled, reporting success to the caller with an empty string and
        // closing; other types are ignored.
        if (event.type == 10) {
            if (callback != null) {
                callback.onResult("");
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivLook) {
            // isVisible starts false to match the hidden-password input type set in initUI, and
            // each tap flips it along with the input type and eye icon.
            if (!isVisible) {
                isVisible = true;
                edPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ThemeManager.getInstance().setImageDrawable(ivLook, R.drawable.tel_secret_up);
            } else {
                isVisible = false;
                edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ThemeManager.getInstance().setImageDrawable(ivLook, R.drawable.tel_secret);
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            int length = edPassword.getText().toString().length();
            edPassword.setSelection(length);
        } else if (id == R.id.btn_bind) {
            String phone = tvPhone.getText().toString();
            String password = edPassword.getText().toString();
            // Submits only when validation finds nothing wrong, sending the phone number shown on
            // screen with the typed password.
            if (!validatePassword(edPassword.getText().toString())) {
                PasswordBindTask passwordBindTask = new PasswordBindTask(this, phone, password);
                passwordBindTask.request(new String[]{});
            }
        }
    }
}
