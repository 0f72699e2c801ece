/*
 * Screen for editing the user's nickname: a caller stores the current name and an optional close
 * callback in static fields, then starts the activity. onCreate builds the views and listeners in
 * initUI, then prefills the field in initLogic. The save button runs handleSaveNickname, which
 * checks the name locally and sends it through UserSyncManager. The sync result either completes
 * the save and closes the screen, or goes to syncFail, which shows server messages and may offer a
 * suggested name. The callback runs once on destroy and is then cleared.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.controller.NicknameValidator;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoadingDialogCallback;
import com.oblatia.app.common.event.UmengEventTracker;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.IntentUtils;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.ui.callback.ActionCallback;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NicknameActivity extends PeriodBaseActivity {

	private EditText nicknameEdit;
	private ImageView clearIcon;// 置空按钮
	private Button saveButton;
	private TextView promotionText;
	/**
	 * Reads getErrorMsg as JSON and reports true only when its "code" string equals one of the two
	 * listed values. An empty errorMsg, a missing code or unparsable text all end in false, so
	 * callers treat them as "not taken".
	 */
	private boolean isNicknameTaken(HttpResult result) {
		try {
			String code = "";
			String errorMsg = result.getErrorMsg();
			if (!StringUtils.isNull(errorMsg)) {
				JSONObject json = new JSONObject(errorMsg);
				if (json.has("code")) {
					code = json.getString("code");
				}
				if (String.valueOf(10000110).equals(code) || String.valueOf(10000111).equals(code)) {
					return true;
				}else{
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Static so the entry methods can set them before the activity exists; they stay set after the
	 * screen closes and are overwritten by the next entry call.
	 */
	public static String strNickname;
	public static boolean bShowPromotion;
    /**
     * Set only by the four-argument enterActivity; onDestroy runs it and sets it back to null.
     */
    public static ActionCallback mActivityListner;

    public static void enterActivity(Context mContext, String strNickname, boolean bShowPromotion) {
        NicknameActivity.strNickname = strNickname;
        NicknameActivity.bShowPromotion = bShowPromotion;
        IntentUtils.startActivity(mContext, NicknameActivity.class);
    }

    public static void enterActivity(Context mContext, String strNickname, boolean bShowPromotion, ActionCallback mActivityListner) {
        NicknameActivity.mActivityListner = mActivityListner;
        NicknameActivity.strNickname = strNickname;
        NicknameActivity.bShowPromotion = bShowPromotion;
        IntentUtils.startActivity(mContext, NicknameActivity.class);
    }

    /**
     * Unlike enterActivity, this leaves the callback unchanged and returns the Intent for the
     * caller to start; FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity context.
     */
    public static Intent enterIntent(Context mContext, String strNickname, boolean bShowPromotion) {
        NicknameActivity.strNickname = strNickname;
        NicknameActivity.bShowPromotion = bShowPromotion;
        Intent intent = new Intent();
        intent.setClass(mContext, NicknameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run first, because initLogic writes into nicknameEdit, which initUI looks
		// up.
		initUI();
		initLogic();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared after running, so a later entry without a callback does not run
        // an old one.
        if (mActivityListner != null) {
            mActivityListner.run();
        }
        mActivityListner = null;
    }

    private void initLogic() {
		// Prefilling happens after the TextWatcher is attached, so a non-blank name also shows the
		// clear icon straight away.
		if (!TextUtils.isEmpty(strNickname)) {
			nicknameEdit.setText(strNickname);
			nicknameEdit.setSelection(strNickname.length());// 将光标移至文字末尾
		}
	}

	private void setListener() {
		// 保存按钮
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nickname = nicknameEdit.getText().toString();
				handleSaveNickname(NicknameActivity.this, nickname);
			}
		});

		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming means a field holding only spaces keeps the clear icon hidden.
				if (s != null && s.toString().trim().length() > 0) {
					clearIcon.setVisibility(View.VISIBLE);
				} else {
					clearIcon.setVisibility(View.GONE);
				}
			}
		});

		clearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nicknameEdit.setText("");
			}
		});

	}

	public void initUI() {
		titleBarCommon.setTitle(R.string.my_nickname);
		String txt = "";
		// The app flavour picks the community name that is formatted into the notice header
		// string.
		if (AppCommon.isPregnancyApp()) {
			txt = "示例孕育社区";
		} else {
			txt = "示例女性社区";
		}
		txt = String.format(getResources().getString(R.string.account_nickname_head), txt);
		((TextView) this.findViewById(R.id.notice)).setText(txt);
		nicknameEdit = (EditText) findViewById(R.id.editNickname);
		clearIcon = (ImageView) findViewById(R.id.iv_clear);
		saveButton = (Button) findViewById(R.id.btnSave);
		promotionText = (TextView) findViewById(R.id.tvPromotion);
		setListener();
	}
	@Override
	public int getLayoutId() {
		return R.layout.layout_nickname;
	}

	/**
	 * Steps run in order and stop early: the validator's check, then network availability, and
	 * only then the loading dialog and the sync request carrying the nickname. Exceptions are
	 * printed and the method returns quietly.
	 */
	public void handleSaveNickname(Activity atx, final String nickname) {
		try {
			if (!NicknameValidator.getInstance().check(atx, nickname)) {
				return;
			}
			if (!NetworkUtil.isNetworkAvailable(atx)) {
				ToastUtil.show(atx, "网络连接失败，请检查网络设置");
				return;
			}
			ErrorDialogUtil.showLoading(atx, "正在保存昵称", new LoadingDialogCallback());
			final UserController userController = UserController.getInstance();
			// The listener's onSuccess passes the HttpResult to syncFail. onFailure shows the "set
			// successfully" toast, dismisses the loader, saves the name through UserController,
			// sends the operation notice and a ModuleEvent with the nickname, and finishes the
			// activity.
			UserSyncManager.getInstance().syncSingle(new UserSyncManager.SyncListener() {
				@Override
				public void onSuccess(HttpResult result) {
					syncFail(result);
				}
				@Override
				public void onFailure(String errMsg) {
                    ToastUtil.show(atx, "设置成功~");
                    ErrorDialogUtil.dismissLoading(atx);
                    userController.saveNickname(atx, nickname);
                    ExtendOperationController.getInstance().notifyOperation(-404, "");
					EventBus.getDefault().post(new ModuleEvent("account_set_nickname", nickname));
                    atx.finish();
				}
			}, nickname); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always dismisses the loading dialog first, so every result path leaves no loader on screen;
	 * a null result then ends with nothing shown.
	 */
	public void syncFail(HttpResult result) {
		ErrorDialogUtil.dismissLoading(this);
		Context appCtx =  getApplicationContext();
        if (result == null) {
            return;
        }
        String msg = null;
        try {
            msg =   result.getErrorMessage();
            JSONObject json = new JSONObject(msg);
            int errCode = result.getCode();
            // For this code the server JSON may carry a suggested screen_name. With one, a dialog
            // offers it, and OK sends it back through handleSaveNickname, so it gets the same
            // local checks. Without one, tip is toasted, then title or a default "name taken"
            // message.
            if (errCode == 11111001) {
                String title = json.optString("title");
                String tip = json.optString("tip");
                String tip_dislike = json.optString("tip_dislike");
                final String screen_name = json.optString("screen_name");
                if (!StringUtils.isNull(screen_name)) {
                    MessageDialog dialog = new MessageDialog(this, title,
                            tip + screen_name + "\n" + tip_dislike);
                    dialog.setButtonOkText("保存");
                    dialog.setButtonCancelText("取消");
                    dialog.setOnMessageDialogListener(new MessageDialog.MessageDialogListener() {
                        @Override
                        public void onOk() {
                            handleSaveNickname(NicknameActivity.this, screen_name);
                        }
                        @Override
                        public void onCancle() {
                        }
                    });
                    dialog.show();
                    return;
                } else {
                    ToastUtil.show(appCtx, tip);
                    if (!StringUtils.isNull(title)) {
                        ToastUtil.show(appCtx, title);
                    } else {
                        ToastUtil.show(appCtx, "昵称被使用了，再想一个吧~");
                    }
                    return;
                }
            }
            // Any other code shows only the JSON title, which is empty when the field is absent.
            ToastUtil.show(this, json.optString("title"));
        } catch (Exception e) {
            e.printStackTrace();

            // The check reads getErrorMsg rather than the getErrorMessage text parsed above. When
            // it finds no taken-name code, the raw message is toasted and, if it is non-empty,
            // also logged through the event tracker.
            if (!isNicknameTaken(result)) {
                ToastUtil.show(appCtx, msg);
                if (!StringUtils.isEmpty(msg)) {
                    UmengEventTracker.getInstance().onEvent(appCtx, "ggtccx", -323, msg);
                }
            }
        }

    }

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground, including when
		// finish() is called after a save.
		DeviceUtils2.hideSoftKeyboard(this);
	}




}
