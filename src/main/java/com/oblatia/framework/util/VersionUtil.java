package com.oblatia.framework.util;

import com.oblatia.framework.context.AppContextHolder;

import java.util.regex.Pattern;

/**
 * App version names: "major.minor.patch" is the short form; a fourth part (a build number) makes
 * the long form, e.g. "8.2.0.1".
 */
public class VersionUtil {
    private static final Pattern VALID = Pattern.compile("\\d+(\\.\\d+)*");

    public static boolean isValidVersion(String version) {
        return version != null && VALID.matcher(version).matches();
    }

    public static boolean isLongVersion(String version) {
        return isValidVersion(version) && version.split("\\.").length > 3;
    }

    /**
     * The first three parts of a long version; other versions are returned as they are.
     */
    public static String toShortVersion(String version) {
        if (!isLongVersion(version)) {
            return version;
        }
        String[] parts = version.split("\\.");
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    public static String getShortVersion(String version) {
        return toShortVersion(version);
    }

    /**
     * The short version with three parts, missing parts as 0 ("8.2" gives "8.2.0"); null for a
     * version that is not valid.
     */
    public static String formatVersion(String version) {
        if (!isValidVersion(version)) {
            return null;
        }
        String[] parts = toShortVersion(version).split("\\.");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(i < parts.length ? parts[i] : "0");
        }
        return sb.toString();
    }

    /**
     * "package/version" of the running app.
     */
    public static String getAppInfo() {
        return AppContextHolder.getContext().getPackageName() + "/" + AppInfoUtil.getVersionName(AppContextHolder.getContext());
    }
}
