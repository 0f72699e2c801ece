package com.velmefen.seeyou.ui.activity.my.binding;

import java.io.Serializable;

/**
 * How a phone-binding screen is opened: from (the asking screen, 0 account safety), type (0 hides
 * the tip), the login type asking, whether the phone is being changed or validated twice, and the
 * verification ticket.
 */
public class BindUiConfig implements Serializable {
    public int from;
    public int type;
    public int loginType;
    public boolean isChangePhone;
    public boolean isDoubleValidate;
    public String ticket = "";
}
