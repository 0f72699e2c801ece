/*
 * Holds a fixed set of page names; isWhitelisted is true only for a non-empty name in that set,
 * matched case-sensitively.
 */
package com.quavolix.wukong.util;

import android.text.TextUtils;

import java.util.HashSet;

/**
 * 页面白名单
 */
public class PageWhitelist {
    private static HashSet<String> pageNames = new HashSet<>();

    static {
        pageNames.add("SeeyouActivity");
        pageNames.add("CommunityDispatchFragment");
        pageNames.add("NewsHomeFragment");
        pageNames.add("CalendarFragment");
        pageNames.add("MyFragment");
    }

    public static boolean isWhitelisted(String pageName) {
        return !TextUtils.isEmpty(pageName)
                && pageNames.contains(pageName);
    }
}
