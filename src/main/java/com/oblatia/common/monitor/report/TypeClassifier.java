/*
 * Maps error text to one APM type by substring tests taken in a fixed order, where the first match
 * wins. For example, text naming both OutOfMemoryError and a .so library is typed oom.
 */
package com.oblatia.common.monitor.report;

/**
 * Sorts an error's text (type, message, stack) into a kind for the APM record's "type".
 */
public class TypeClassifier {
    public static final String TYPE_OOM = "oom";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_REACT = "react";
    public static final String TYPE_JAVA = "java";

    public String classify(String text) {
        if (text == null) {
            return TYPE_JAVA;
        }
        if (text.contains("OutOfMemoryError")) {
            return TYPE_OOM;
        }
        // The \b after "so" keeps names such as a.something from counting as native libraries,
        // while libx.so: still matches.
        if (text.contains("UnsatisfiedLinkError") || java.util.regex.Pattern.compile("\\.so\\b").matcher(text).find()) {
            return TYPE_NATIVE;
        }
        if (text.contains("chromium") || text.contains("WebView") || text.contains("com.tencent.smtt")) {
            return TYPE_WEBVIEW;
        }
        if (text.contains("com.facebook.react")) {
            return TYPE_REACT;
        }
        return TYPE_JAVA;
    }
}
