package com.velmefen.seeyou.account.model;

import java.io.Serializable;

/**
 * The account server's check of a login before it is tried (pred, uri, uuid): code 1 asks for the
 * security page at verifyUrl first; the ticket is sent with the login that follows. The screens
 * read these under several names, which all hold the same values.
 */
public class SecurityCheckResult implements Serializable {
    public int code;
    public int status;
    public String verifyUrl;
    public String verifyUri;
    public String securityUrl;
    public String message;
    public String ticket;
    public String token;
    public String extra;

    public SecurityCheckResult(int pred, String uri, String uuid) {
        code = status = pred;
        verifyUrl = verifyUri = securityUrl = message = uri;
        ticket = token = extra = uuid;
    }
}
