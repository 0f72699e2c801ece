package com.oblatia.framework.preferences;

/**
 * 作为 Scope 版本的 Pref 存储数据格实现
 */
class ScopedPrefs {
    /**
     * Each scope gets its own prefix, and every accessor below passes it with the key. For
     * example, scope 42 gives "sp_42_".
     */
    private static String keyPrefix(long scope) {
        return "sp_" + scope + "_";
    }

    /**
     * 获取String数据
     *
     * @param key          获取key
     * @param defaultValue 默认值
     * @param scope        所属空间
     * @return
     */
    public static String getString(String key, String defaultValue, long scope) {
        return PrefsManager.getInstance().getString(key, defaultValue, keyPrefix(scope));
    }

    /**
     * 以scope的方式来存储数据
     */
    public static boolean putString(String key, String value, long scope) {
        return PrefsManager.getInstance().putString(key, value, keyPrefix(scope));
    }

    /**
     * 以scope的方式来存储boolean数据
     */
    public static boolean putBoolean(String key, boolean value, long scope) {
        // Booleans, ints and longs are all stored as their string form. For example, true is
        // stored as "true" and 7 as "7".
        return PrefsManager.getInstance().putString(key, value + "", keyPrefix(scope));
    }

    /**
     * 以scope的方式来存储int数据
     */
    public static boolean putInt(String key, int value, long scope) {
        return PrefsManager.getInstance().putString(key, value + "", keyPrefix(scope));
    }

    /**
     * 以scope的方式来存储long数据
     */
    public static boolean putLong(String key, long value, long scope) {
        return PrefsManager.getInstance().putString(key, value + "", keyPrefix(scope));
    }

    /**
     * 获取Scope的boolean数据
     *
     * @param key          获取key
     * @param defaultValue 默认值
     * @param scope        所属空间
     * @return 类型匹配的值
     */
    public static boolean getBoolean(long scope, String key, boolean defaultValue) {
        // Unlike getString, the typed getters take scope as the first argument and read through
        // PrefsStore rather than PrefsManager.
        return PrefsStore.getBoolean(key, keyPrefix(scope), defaultValue);
    }

    /**
     * 获取Scope的Long数据
     *
     * @param key          获取key
     * @param defaultValue 默认值
     * @param scope        所属空间
     * @return 类型匹配的值
     */
    public static long getLong(long scope, String key, long defaultValue) {
        return PrefsStore.getLong(key, keyPrefix(scope), defaultValue);
    }

    /**
     * 获取Scope的Int数据
     *
     * @param key          获取key
     * @param defaultValue 默认值
     * @param scope        所属空间
     * @return 类型匹配的值
     */
    public static int getInt(long scope, String key, int defaultValue) {
        return PrefsStore.getInt(key, keyPrefix(scope), defaultValue);
    }
}
