/*
 * Lets the page's script store its rendered html: showSource writes the given text as UTF-8 to the
 * file at the path the html module reports, creating missing parent folders first.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.webkit.JavascriptInterface;

import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The page's "local_obj": a template page hands back its rendered html (WebModule.saveHtml), which
 * is kept as the template's cached html.
 */
public class WebModuleJS {
    private final WebHtmlModule htmlModule;

    public WebModuleJS(WebHtmlModule htmlModule) {
        this.htmlModule = htmlModule;
    }

    @JavascriptInterface
    public void showSource(String html) {
        String path = htmlModule == null ? null : htmlModule.getCurrentHtmlDataPath();
        // A missing module, path or html writes nothing and leaves any earlier file as it is.
        if (path == null || html == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The stream replaces the whole file; a failed write is only logged, and the page is not
        // told.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(html.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtils.w("WebModuleJS", "html not kept: " + e);
        }
    }
}
