package com.oblatia.framework.ui.webview.protocol.model;

import java.io.Serializable;

/**
 * What a page gives for sharing it (the route's "sharePageInfo" parameter): title, text, the page
 * and the picture. The H5 container shares with these when the page sets none of its own.
 */
public class SharePageInfo implements Serializable {
    public String title;
    public String content;
    public String fromURL;
    public String imageURL;
}
