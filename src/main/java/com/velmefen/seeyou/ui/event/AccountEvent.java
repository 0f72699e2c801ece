package com.velmefen.seeyou.ui.event;

/**
 * An account step finished: login (1 closes the wait dialog, 2 carries the result, 8 a third-party
 * token), binding (9 to 13), verification (14, 15) and the login screens' own steps (16 to 19).
 * The subscribers switch on type; data carries what that step hands on (a Token, a result code, a
 * map of values).
 */
public class AccountEvent {

    public int type;
    public Object data;
    /**
     * The login type of the screen that started a third-party login, so only that screen's
     * controller takes the token.
     */
    public int loginWay;

    public AccountEvent(int type) {
        this.type = type;
    }

    public AccountEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
