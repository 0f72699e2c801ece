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
        for (char c : url.toCharArray()) {
            if (c > 0x7f || c == ' ' || c == '"' || c == '<' || c == '>' || c == '{' || c == '}' || c == '|' || c == '\\' || c == '^' || c == '`') {
                try {
                    sb.append(c == ' ' ? "%20" : URLEncoder.encode(String.valueOf(c), "UTF-8"));
                } catch (Exception e) {
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
