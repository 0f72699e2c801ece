package com.oblatia.framework.ui.gray;

import java.net.URLEncoder;

/** Makes a url with spaces or non-ASCII characters parseable. */
public class UrlUtils {

    /** Encodes the characters a url may not hold as they are, keeping its structure. */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x7f || c == ' ' || c == '"' || c == '<' || c == '>' || c == '{' || c == '}' || c == '|' || c == '\\' || c == '^' || c == '`') {
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() && Character.isLowSurrogate(url.charAt(i + 1)) ? i + 2 : i + 1;
                try {
                    sb.append(c == ' ' ? "%20" : URLEncoder.encode(url.substring(i, end), "UTF-8"));
                } catch (Exception e) {
                    sb.append(url, i, end);
                }
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
