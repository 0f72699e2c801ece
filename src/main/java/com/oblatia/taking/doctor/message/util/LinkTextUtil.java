package com.oblatia.taking.doctor.message.util;

import android.content.ContentValues;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the link in a message text written as an HTML anchor.
 */
public class LinkTextUtil {
    private static final Pattern ANCHOR = Pattern.compile("<a\\s+href=[\"']([^\"']*)[\"'][^>]*>(.*?)</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Null when the text has no link. Otherwise "content" is the text with the anchor tags taken
     * out, "uri" the link target, and "start"/"end" the link text's range in "content".
     */
    public static ContentValues parseLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = ANCHOR.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String linkText = matcher.group(2);
        String before = text.substring(0, matcher.start());
        ContentValues values = new ContentValues();
        values.put("content", before + linkText + text.substring(matcher.end()));
        values.put("uri", matcher.group(1));
        values.put("start", before.length());
        values.put("end", before.length() + linkText.length());
        return values;
    }
}
