/*
 * Formats counts as short display strings, using the 万 and 亿 units.
 */
package com.velmefen.seeyou.ui.support;

public class NumberFormatter {

    private static final int THOUSAND = 1000;
    private static final int TEN_THOUSAND = 10 * THOUSAND;
    private static final int HUNDRED_THOUSAND = 100 * THOUSAND;
    private static final int MILLION = 10 * HUNDRED_THOUSAND;
    private static final int TEN_MILLION = 10 * MILLION;
    private static final int HUNDRED_MILLION = 10 * TEN_MILLION;

    /**
     * 0 returns zeroDesc. Counts below 10,000, including negatives, return plain digits. Larger
     * counts are truncated, not rounded, to one decimal.
     */
    public static String formatCount(long count, String zeroDesc) {
        String str = "";
        if (count == 0) {
            str = zeroDesc;
        } else {
            if (count >= HUNDRED_MILLION) {
                // 250,000,000 gives floor(25.0)=25, then 2.5, shown as "2.5亿".
                double d = Math.floor(count / (double) TEN_MILLION);
                d = d / 10;
                str = d + "";
                // Removes a trailing ".0", so 15.0 becomes "15".
                if (str.contains(".0")) {
                    str = str.substring(0, str.indexOf(".0"));
                }
                return str + "亿";
            } else if (count >= HUNDRED_THOUSAND) {
                // 150,000 gives floor(150.0)=150, then 15.0, shown as "15万". This branch computes
                // the same thing as the one below.
                double d = Math.floor(count / (double) THOUSAND);
                d = d / 10;
                str = d + "";
                if (str.contains(".0")) {
                    str = str.substring(0, str.indexOf(".0"));
                }
                return str + "万";
            } else if (count >= TEN_THOUSAND) {
                // 12,345 gives floor(12.345)=12, then 1.2, shown as "1.2万".
                double d = Math.floor(count / (double) THOUSAND);
                d = d / 10;
                str = d + "";
                if (str.contains(".0")) {
                    str = str.substring(0, str.indexOf(".0"));
                }
                return str + "万";
            } else {
                str = String.valueOf(count);
            }
        }

        return str;
    }
}
