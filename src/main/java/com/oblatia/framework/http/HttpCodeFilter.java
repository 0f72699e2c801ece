/*
 * Keeps process-wide lists used to classify failed requests: retryable error codes, SDK codes,
 * extra codes, blocked ids, common URL paths and URL-keyword/code rules. The code and id lists are
 * filled lazily from the static arrays on first use, and each method that queries or edits those
 * lists runs the matching initializer first. Rules start empty and are matched by URL substring
 * plus exact code. All state is static and shared by every caller.
 */
package com.oblatia.framework.http;

import android.text.TextUtils;

import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpCodeFilter {
    private static List<String> commonPaths = new ArrayList();
    private static List<FilterRule> filterRules = new ArrayList();
    /**
     * Union of defaultCodeArray, sdkCodeArray and extraCodeArray; codes in both the default and
     * SDK arrays, such as 5 or 401, appear twice, which does not affect contains checks.
     */
    private static List<Integer> retryCodes = new ArrayList();
    private static List<Integer> sdkCodes = new ArrayList();
    private static List<Integer> extraCodes = new ArrayList();
    private static Integer[] defaultCodeArray = {
            11,
            13,
            16,
            401,
            405,
            17,
            406,
            5,
            6,
            7,
            18
    };
    private static Integer[] sdkCodeArray = {
            1,
            4,
            5,
            6,
            7,
            13,
            401
    };
    private static Integer[] extraCodeArray = {
            21
    };
    private static List<Integer> blockedIds = new ArrayList();
    private static Integer[] blockedIdArray = {
            11000110,
            11001103,
            13102401,
            11001304,
            11005010
    };

    public static boolean isIgnored(HttpInterceptor.InterceptorData interceptorData) {
        // Null data counts as ignored; otherwise data is ignored unless its url and code match a
        // registered rule. Example: with a rule for keyword pay and code 13, url /api/pay/x with
        // code 13 is not ignored, and the same url with code 14 is.
        return interceptorData == null || !matchesRule(interceptorData.url, interceptorData.code);
    }

    public static List getCommonPaths() {
        // Filled on the first call only; containsCommonPath reads the list directly and finds
        // nothing until this has run.
        if (commonPaths.size() == 0) {
            commonPaths.add("diary_node_post.php");
            commonPaths.add("/v2/pregnant_photo");
            commonPaths.add("/identification/set_identification");
        }
        return commonPaths;
    }

    private static void initRetryCodes() {
        // Seeding is skipped once retryCodes holds anything, which is why the add and remove
        // methods call this before touching the lists.
        if (retryCodes.size() == 0) {
            for (Integer code : defaultCodeArray) {
                retryCodes.add(Integer.valueOf(code.intValue()));
            }
            for (Integer sdkCode : sdkCodeArray) {
                int value = sdkCode.intValue();
                retryCodes.add(Integer.valueOf(value));
                sdkCodes.add(Integer.valueOf(value));
            }
            for (Integer extraCode : extraCodeArray) {
                int extraValue = extraCode.intValue();
                retryCodes.add(Integer.valueOf(extraValue));
                extraCodes.add(Integer.valueOf(extraValue));
            }
        }
    }

    private static void initBlockedIds() {
        if (blockedIds.size() == 0) {
            for (Integer id : blockedIdArray) {
                blockedIds.add(Integer.valueOf(id.intValue()));
            }
        }
    }

    public static boolean isRetryCode(int errorCode) {
        initRetryCodes();
        return extraCodes.contains(Integer.valueOf(errorCode));
    }

    private static boolean matchesRule(String url, int errorCode) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (FilterRule rule : filterRules) {
            // Substring test on the url and exact test on the code; the first match wins.
            if (url.contains(rule.urlKeyword) && errorCode == rule.code) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSdkCode(int errorCode) {
        initRetryCodes();
        return sdkCodes.contains(Integer.valueOf(errorCode));
    }

    public static boolean isRetryableCode(int errorCode) {
        initRetryCodes();
        // Any code from 400 to 499 is retryable without a lookup, and other codes must be listed.
        // Example: 404 gives true, 13 gives true from the default array, and 500 gives false
        // unless added.
        if (errorCode < 400 || errorCode > 499) {
            return retryCodes.contains(Integer.valueOf(errorCode));
        }
        return true;
    }

    public static boolean containsCommonPath(String url) {
        // Substring match, so a path such as /v2/pregnant_photo also matches longer urls that
        // contain it.
        for (int i = 0; i < commonPaths.size(); i++) {
            if (url.contains(commonPaths.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBlockedId(int id) {
        initBlockedIds();
        return blockedIds.contains(Integer.valueOf(id));
    }

    public static void addSdkCode(int errorCode) {
        initRetryCodes();
        // Checked first so each code is listed once.
        if (!sdkCodes.contains(Integer.valueOf(errorCode))) {
            sdkCodes.add(Integer.valueOf(errorCode));
        }
    }

    public static void addBlockedId(int id) {
        initBlockedIds();
        if (!blockedIds.contains(Integer.valueOf(id))) {
            blockedIds.add(Integer.valueOf(id));
        }
    }

    public static void addRule(String urlKeyword, int errorCode) {
        // Skips blank keywords and keywords already covered: matchesRule treats the new keyword as
        // a url, so an existing rule with the same code whose keyword it contains blocks the add.
        if (TextUtils.isEmpty(urlKeyword) || matchesRule(urlKeyword, errorCode)) {
            return;
        }
        FilterRule rule = new FilterRule();
        rule.code = errorCode;
        rule.urlKeyword = urlKeyword;
        filterRules.add(rule);
    }

    public static void addRetryCode(int errorCode) {
        initRetryCodes();
        if (!retryCodes.contains(Integer.valueOf(errorCode))) {
            retryCodes.add(Integer.valueOf(errorCode));
        }
    }

    public static void removeSdkCode(int errorCode) {
        initRetryCodes();
        if (sdkCodes.contains(Integer.valueOf(errorCode))) {
            sdkCodes.remove(Integer.valueOf(errorCode));
        }
    }

    private static void removeMatchingRules(String urlKeyword, int errorCode) {
        try {
            if (!TextUtils.isEmpty(urlKeyword)) {
                // Iterator removal avoids a ConcurrentModificationException while deleting during
                // the loop.
                Iterator<FilterRule> iterator = filterRules.iterator();
                while (iterator.hasNext()) {
                    FilterRule rule = iterator.next();
                    // Removes every rule whose keyword appears inside the given text with the same
                    // code, not only an exact keyword match.
                    if (urlKeyword.contains(rule.urlKeyword) && errorCode == rule.code) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void removeBlockedId(int id) {
        initBlockedIds();
        if (blockedIds.contains(Integer.valueOf(id))) {
            blockedIds.remove(Integer.valueOf(id));
        }
    }

    public static void removeRule(String urlKeyword, int errorCode) {
        if (!TextUtils.isEmpty(urlKeyword)) {
            removeMatchingRules(urlKeyword, errorCode);
        }
    }

    public static void removeRetryCode(int errorCode) {
        initRetryCodes();
        if (retryCodes.contains(Integer.valueOf(errorCode))) {
            retryCodes.remove(Integer.valueOf(errorCode));
        }
    }

    /**
     * One URL keyword and error code pair; both must match for a rule to apply.
     */
    private static class FilterRule {
        private int code;
        private String urlKeyword;

        public FilterRule() {
        }
    }
}
