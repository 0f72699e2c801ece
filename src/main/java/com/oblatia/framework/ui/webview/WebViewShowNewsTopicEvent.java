package com.oblatia.framework.ui.webview;

import android.app.Activity;

/**
 * Posted on the default EventBus when a news page asks to show a topic's push dialog: the screen,
 * the topic id and its text.
 */
public class WebViewShowNewsTopicEvent {
    public final Activity activity;
    public final int attrId;
    public final String content;

    public WebViewShowNewsTopicEvent(Activity activity, int attrId, String content) {
        this.activity = activity;
        this.attrId = attrId;
        this.content = content;
    }
}
