/*
 * Response body for a link query: a success flag, a message and the link list, exposed both as
 * public fields and through getters and setters so either style can read or fill it.
 */
package com.quavolix.android.react.data;

public class ReactLinkResponse {
    //  status
    // message
    // data

    public boolean status;

    public String message;

    public ReactLinkList data;


    public ReactLinkList getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setData(ReactLinkList data) {
        this.data = data;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
