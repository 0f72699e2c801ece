package com.oblatia.ecobase.event;

/** Something succeeded for the user; the action names what ("youbi_sign_success"). */
public class LoginSuccessEvent {
    private final String action;

    public LoginSuccessEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
