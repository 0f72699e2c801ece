/*
 * Exposes the current user's state: night mode and getTbUserId come from the IUI implementation
 * that ProtocolInterpreter creates, app type comes from LoginConfig, and login id, login time and
 * tokens come from the inherited UserManager. The account type is worked out from the login id
 * alone.
 */
package com.oblatia.framework.ui.biz;

import android.text.TextUtils;

import com.oblatia.framework.common.LoginConfig;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.sdk.core.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 业务层的注入帮助类
 */
public class BizHelper extends UserManager {

  /**
   * 用户类型：真实用户
   */
  public static final int ACCOUNT_TYPE_REAL = 0;

  /**
   * 用户类型：虚拟用户
   */
  public static final int ACCOUNT_TYPE_VIRTUAL = 1;

  /**
   * 用户类型：游客
   */
  public static final int ACCOUNT_TYPE_GUEST = 2;

  private static BizHelper instance;

  /**
   * Creates the shared instance on first call and returns the same one afterwards.
   */
  public static BizHelper getInstance() {
    if (instance == null) {
      instance = new BizHelper();
    }
    return instance;
  }

  public boolean isNightMode() {
    return ProtocolInterpreter.getDefault().create(IUI.class).getIsNightMode();
  }

  public int getAppType() {
    return LoginConfig.getAppType();
  }

  public String getTbUserId() {
    return ProtocolInterpreter.getDefault().create(IUI.class).getTbUserId();
  }

  public String getLoginId() {
    return super.readLoginId();
  }

  public long getLoginTime() {
    return super.readLoginTime();
  }

  /**
   * Source-only marker for the ACCOUNT_TYPE values; it has no effect at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ACCOUNT_TYPE {}

  public boolean hasRealToken() {
    return !StringUtils.isEmpty(getRealToken());
  }

  /**
   * True only when the real token is empty and the virtual token is not.
   */
  public boolean hasVirtualTokenOnly() {
    return StringUtils.isEmpty(getRealToken()) && !StringUtils.isEmpty(super.getVirtualToken());
  }

  /**
   * 获取用户类型
   */
  public int getAccountType() {
    // A non-empty login id gives ACCOUNT_TYPE_REAL; an empty or null one gives
    // ACCOUNT_TYPE_VIRTUAL.
    if (!TextUtils.isEmpty(getLoginId())) {
      return ACCOUNT_TYPE_REAL;
    }
    return ACCOUNT_TYPE_VIRTUAL;
  }
}
