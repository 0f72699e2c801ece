/*
 * Pairs an HttpResult with a message string and a refresh flag, so a receiver gets the outcome and
 * its text in one object.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

public class CommunityResultEvent
{
    public String message;
    public HttpResult result;
    public boolean refresh;
    
    /**
     * This form leaves refresh at the boolean default, false.
     */
    public CommunityResultEvent(final HttpResult result, final String message) {
        this.result = result;
        this.message = message;
    }
    
    public CommunityResultEvent(final HttpResult result, final String message, final boolean refresh) {
        this.result = result;
        this.message = message;
        this.refresh = refresh;
    }
}
