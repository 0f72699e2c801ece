/*
 * A serializable record of an account signed in within another app, shown by UnionLoginDialog and
 * passed on to UnionLoginController. The 7-argument constructor derives mAccountType from the
 * userType string, and getUserType maps the number back when userType is empty. save stamps
 * mLastLoginTime, turns the bean into JSON with fastjson, encrypts it with CryptoUtil and writes
 * it on a TaskManager runnable to the storage path joined with APP_TRAVELER_FILE.
 */
package com.velmefen.seeyou.account.unionlogin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.util.PathUtils;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.CryptoUtil;
import com.oblatia.sdk.core.FileUtils;

import java.io.Serializable;

/**
 * 跨应用登陆响应数据
 */
public class UnionLoginBean implements Serializable { 
	public String mAppName = "";// 对应应用名称
	@Deprecated
	public int mAccountType = 1;// 当前用户的登陆类型 1:手机号 2:QQ 3:微博 4:微信 5:邮箱
	public String mAccountName = ""; // 用户名
	public String mAvatar = "";// 用户头像
	public String mUserId = "";// 用户ID，看条件使用
	public String mToken = "";// Token，看条件使用
	public String userType = "";
	public boolean isLocal;
	public boolean mIsSimLogin = false;// 是否是一键登陆
	public long mLastLoginTime = 0;

	public final static int TYPE_PHONE = 1;
	public final static int TYPE_QQ = 2;
	public final static int TYPE_WEIBO = 3;
	public final static int TYPE_WEIXIN = 4;
	public final static int TYPE_Email = 5;

	/**
	 * Maps "qq" to 2, "sina" to 3, "wechat" to 4 and "email" to 5, and any other string, including
	 * "phone", to 1. user_type must be non-null because equals is called on it.
	 */
	private static int parseAccountType(String user_type) {
		if (user_type.equals("qq")) {
			return TYPE_QQ;
		} else if (user_type.equals("sina")) {
			return TYPE_WEIBO;
		} else if (user_type.equals("wechat")) {
			return TYPE_WEIXIN;
		} else if (user_type.equals("email")) {
			return TYPE_Email;
		}
		return TYPE_PHONE;
	}

	/**
	 * The reverse of parseAccountType, where any unknown number gives "phone".
	 */
	private static String accountTypeToUserType(int accountType) {
		switch (accountType) {
		case TYPE_QQ:
			return "qq";
		case TYPE_WEIBO:
			return "sina";
		case TYPE_WEIXIN:
			return "wechat";
		case TYPE_Email:
			return "email";
		case TYPE_PHONE:
		default:
			return "phone";
		}
	}

	public UnionLoginBean(){

	}

    public UnionLoginBean(String mAppName, String userType, String mAccountName, String mAvatar, String mUserId, String mToken, boolean mIsSimLogin) {
        this.mAppName = mAppName;
        this.userType = userType;
        this.mAccountType = parseAccountType(userType);
        this.mAccountName = mAccountName;
        this.mAvatar = mAvatar;
        this.mUserId = mUserId;
        this.mToken = mToken;
        this.mIsSimLogin = mIsSimLogin;
    }

	/**
	 * TYPE_PHONE and unknown types leave the string empty.
	 */
	public String getAccountString() {
		String accountString = "";
		switch (mAccountType) {
		case TYPE_QQ:
			accountString = "QQ";
			break;
		case TYPE_WEIBO:
			accountString = "微博";
			break;
		case TYPE_WEIXIN:
			accountString = "微信";
			break;
		case TYPE_Email:
			accountString = "邮箱";
			break;
		}
		return accountString;
	}

	/**
	 * Reads userType, not mAccountType. For example, "phone" gives 10 when mIsSimLogin is set and
	 * 4 otherwise, and the no-argument constructor's "" gives 9.
	 */
	public int getLoginWay() {
		if (userType.equals("qq")) {
			return 1;
		} else if (userType.equals("sina")) {
			return 2;
		} else if (userType.equals("email")) {
			return 3;
		} else if (userType.equals("phone")) {
			return mIsSimLogin ? 10 : 4;
		} else if (userType.equals("wechat")) {
			return 5;
		}
		return 9; // other 其他方式
	}
	
    public String getUserType(){
        // A null or empty userType falls back to the number. For example, the default mAccountType
        // 1 gives "phone".
        if(TextUtils.isEmpty(userType)){
            return accountTypeToUserType(mAccountType);
        }
        return userType;
    }

    public boolean isNormal() {
    	// Only phone and email count as normal, and the dialog picks its wording from this.
    	return mAccountType == TYPE_PHONE || mAccountType == TYPE_Email;
    }

    public void save(final Context context) {
    	TaskManager.getInstance().postRunnable("saveUnionLoginBean", new Runnable() {
			
			@Override
			public void run() {
				try {
					// Set inside the runnable, so it records the write time and is part of the
					// saved JSON.
					mLastLoginTime = System.currentTimeMillis();
					String text = JSON.toJSONString(UnionLoginBean.this);
					String fileName = PathUtils.getStoragePath(AppContextHolder.getContext());
					String fileFullPath = UnionLoginController.APP_TRAVELER_FILE;
					boolean release = ConfigManager.getInstance(AppContextHolder.getContext()).isProduct();
					// Builds that are not product builds add "_test" to the file name, so test and
					// product data go to different files.
					if (!release) {
						fileFullPath = fileFullPath + "_test";
					}
					String cryptoText = CryptoUtil.encrypt(text);
					FileUtils.writeString(fileName+"/"+fileFullPath, cryptoText, null);
				} catch (Exception e) {
					// A failed serialise, encrypt or write is only printed.
					e.printStackTrace();
				}
			}
		});
    }
}
