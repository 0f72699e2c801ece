/*
 * Static helpers that turn raw values into display text: trimming and collapsing spaces or
 * newlines, ellipsis truncation that avoids splitting surrogate pairs, relative and absolute time
 * text parsed from timestamp strings, seconds-to-clock durations, and many ways to shorten counts
 * into 万 or 亿. Each method is stateless. The count formatters differ mainly in where they switch
 * units, how they round (floor, half-up, nearest) and whether they drop a trailing .0. Several
 * delegate: truncateCodePoints falls back to truncate, the formatYiOrWan pair calls
 * formatWithUnit, formatCountOrFallback reuses the threshold and floor variants, and
 * formatDuration builds its parts through padTwoDigits and joinTimeParts.
 */
package com.velmefen.seeyou.community.ui.util;

import android.text.TextUtils;

import com.oblatia.sdk.core.LogUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用字符串工具类
 * 
 */
public class StringUtils {
    /** 每分钟的秒数 */
    private static final int SECONDS_PER_MINUTE = 60;
    /** 个位数的最大值 */
    private static final int MAX_SINGLE_DIGIT = 9;

    /** 一千 */
    public static final int thousand = 1000;
    /** 一万 */
    public static final int tenThousand = 10 * thousand;
    /** 十万 */
    public static final int hundredThousand = 10 * tenThousand;
    /** 一百万 */
    public static final int million = 100 * tenThousand;
    /** 千万 */
    public static final int tenMillion = 10 * million;
    /** 亿 */
    public static final int hundredMillion = 10 * tenMillion;

    /**
     * 去除首尾空格
     *
     * @param string
     *            待处理的字符串
     * @return 去除首尾空格后的字符串，如果传入的字符串为null或空白，则返回空字符串""
     */
    public static String trimSpaces(String string) {
        // Blank input returns the empty string, including input made only of tabs or newlines,
        // because trim() is used for this check. The loops below strip only the space character
        // itself, so "\t a " comes back as "\t a".
        if (com.oblatia.sdk.core.StringUtils.isEmpty(string)
                || com.oblatia.sdk.core.StringUtils.isEmpty(string.trim())) {
            return "";
        } else {
            while (string.startsWith(" ")) {
                string = string.substring(1);
            }
            while (string.endsWith(" ")) {
                string = string.substring(0, string.length() - 1);
            }
            return string;
        }
    }

    /**
     * 字符串截断
     */
    public static String truncate(String text, int length) {
        if (text == null) return null;
        try {
            if (text.length() > length) {
                // When the last kept char is a high surrogate, one more char is kept so the pair
                // stays whole: "ab" plus a pair plus "c" with length 3 gives "ab", the pair and
                // "…". A length of 0 or less makes charAt throw, and the catch returns the text
                // unchanged.
                return (Character.isHighSurrogate(text.charAt(length - 1))) ? (text.substring(0, length + 1) + "…")
                        : (text.substring(0, length) + "…");
            } else {
                return text;
            }
        } catch (Exception e) {
            LogUtils.error("truncate", "Fail to truncate", e);
            return text;
        }
    }

    /**
     * 基于代码点的字符串截断
     */
    public static String truncateCodePoints(String text, int count) {
        if (text == null) return null;
        try {
            // idx holds the index of the last char of the most recent counted code point. A
            // surrogate pair counts once, and idx then points at its low half.
            int idx = 0;
            int codePointIdx = 0;
            for (int i = 0; i < text.length(); i++) {
                if (Character.isHighSurrogate(text.charAt(i))) {
                    // A high surrogate at the very end has no partner, so it is neither counted
                    // nor included.
                    if (i < text.length() - 1) {
                        i++;
                        codePointIdx++;
                        idx = i;
                    }
                } else {
                    codePointIdx++;
                    idx = i;
                }
                // A count of 0 or less never matches, so the loop runs to the end and the whole
                // text comes back without an ellipsis.
                if (codePointIdx == count) break;
            }
            // Example: "a", a pair, then "bc" with count 2 stops at idx 2 and returns "a", the
            // pair and "…". The ellipsis is added only when chars remain after idx. Empty text
            // leaves idx at 0, so substring throws and the catch falls back to truncate.
            return text.substring(0, idx + 1) + (idx < text.length() - 1 ? "…" : "");
        } catch (Exception e) {
            return truncate(text, count);
        }
    }

    /**
     * 格式化数字
     */
    public static String formatCount(int count) {
        // Counts from 0 to 9999 are shown as they are. Negatives reach the final else and are also
        // shown as they are.
        if (count >= 0 && count <= tenThousand - 1) {
            return String.valueOf(count);
        } else if (count >= tenThousand && count <= hundredMillion - 1) {
            // From 1万 up to below 1亿 the decimal is the truncated thousands digit: 12345 gives g
            // 1, tmp 2 and "1.2万", while 10500 gives tmp 0 and "1万".
            int g = count / tenThousand;
            int tmp = (count % tenThousand) / thousand;
            if (tmp == 0) {
                return g + "万";
            } else {
                return g + "." + tmp + "万";
            }
        } else if (count >= tenMillion) {
            int g = count / hundredMillion;
            int tmp = (count % hundredMillion) / tenMillion;
            if (tmp == 0) {
                return g + "亿";
            } else {
                return g + "." + tmp + "亿";
            }
        } else {
            return String.valueOf(count);
        }
    }

    /** 格式化为相对时间 */
    public static String formatRelativeTime(String createTime) {
        try {
            if (TextUtils.isEmpty(createTime))
                return "";
            // The pattern accepts single-digit months and days. Text that fails to parse throws,
            // and the method then ends in "-".
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            Date date = sf.parse(createTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Elapsed time is the current time minus the formatter's calendar after parse. days
            // counts whole 24-hour periods, truncated.
            Calendar calendarTemp = sf.getCalendar();
            Calendar calendarNow = Calendar.getInstance();
            long time = calendarTemp.getTimeInMillis();
            long timeNow = calendarNow.getTimeInMillis();
            long timeParam = timeNow - time;
            long days = (timeParam) / (24 * 60 * 60 * 1000);

            // One to three days show "N天前", so 50 hours gives "2天前". Four days or more show a
            // date, with the year only when it differs from the current year.
            if (days > 0 && days < 4) {
                return days + "天前";
            } else if (days >= 4) {
                int year = calendar.get(Calendar.YEAR);
                int nowYear = Calendar.getInstance().get(Calendar.YEAR);
                if (year == nowYear) {
                    // getMonth is zero-based, hence the +1.
                    return date.getMonth() + 1 + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    return calendar.get(Calendar.YEAR) + "-" + (date.getMonth() + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                }
            } else {
                // Under a day the text falls back to hours, then to minutes. A timestamp in the
                // future gives a negative difference, fails every > 0 test and ends as "刚刚".
                long hours = timeParam / (60 * 60 * 1000);
                if (hours > 0) {
                    return hours + "小时前";
                } else {
                    long minutes = timeParam / (60 * 1000);
                    if (minutes > 0) {
                        return minutes + "分钟前";
                    } else {
                        LogUtils.i("StringUtils","内容：" + createTime + "--->day:" + days+"--->hour:" + hours+"---->minute:" + minutes);
                        return "刚刚";
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }


    public static String formatDateTime(String createTime) {
        try {
            if (TextUtils.isEmpty(createTime)) {
                return "";
            }
            // Input must match yyyy-MM-dd HH:mm:ss. The output drops leading zeros and seconds,
            // and leaves out the year when it equals the current year. Empty input gives "" and
            // unparsable input gives "-".
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sf.parse(createTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            SimpleDateFormat sfDefault = new SimpleDateFormat("yyyy-M-d H:mm");
            SimpleDateFormat sf1 = new SimpleDateFormat("M-d H:mm");
            if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                return sf1.format(calendar.getTime());
            } else {
                return sfDefault.format(calendar.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-";
    }

    public static String formatWanCount(long count) {
        String num = "";
        // From 10万 up the value is rounded to whole 万: 125000 gives 12.5, which rounds to 13,
        // prints as "13.0" and is cut to "13万".
        if (count >= 100000) {//大于等于10万
            String all = ((double) Math.round( count / 10000d ))+"";
                if (all.contains(".0")) {
                    all = all.substring(0, all.indexOf(".0"));
                }
                num = all+"万";
        } else if (count >= 10000) {//大于等于1万
            // From 1万 one rounded decimal is kept: 15500 gives "1.6万", and 20000 prints "2.0",
            // which becomes "2万".
            String all = Math.round( count / 1000d )/10d+"";
            if (all.contains(".0")) {
                all = all.substring(0, all.indexOf(".0"));
            }
            num = all+"万";
        } else if (count != 0){
            num = count + "";
        }
        return num;
    }

    public static String formatWanWithThreshold(int sourceNum, int threshold) {
        if (sourceNum < threshold) {
            return sourceNum + "";
        } else {
            // Truncates to one decimal of 万 and keeps a trailing .0: 15678 gives "1.5万" and 20000
            // gives "2.0万". The threshold only decides when to switch units; the divisor is always
            // 10000.
            double num= Math.floor( sourceNum / 10000f * 10 )/ 10;
            return num + "万";
        }
    }

    public static String formatWanShort(long count){
        String num;
        if (count >= 100000) {//大于等于10万
            // Integer division truncates, so 125000 gives "12万".
            num = count / 10000 + "万";
        } else if (count >= 10000) {//大于等于1万
            String all = Math.floor( count / 10000F * 10 ) / 10 + "";
            // Here the one-decimal value lies between 1.0 and 9.9, so a "0" after the first char
            // means x.0 and only the digit is kept: 20000 gives "2万" and 15000 gives "1.5万".
            num = (all.indexOf("0") > 0 ? all.substring(0, 1) : all)+"万";
        } else {
            num = count + "";
        }
        return num;
    }

    public static String formatLongWanWithThreshold(long sourceNum, int threshold) {
        if (sourceNum < threshold) {
            return sourceNum + "";
        } else {
            // Uses the same one-decimal floor as formatWanWithThreshold, for long input, and keeps
            // a trailing .0.
            double num= Math.floor( sourceNum/ 10000F * 10 )/ 10;
            return num + "万";
        }
    }

    public static String formatWithUnit(long sourceNum, int threshold, String unit) {
        // Floors to one decimal of the unit and drops a trailing .0: 123456789 with 100000000
        // gives "1.2亿", and 50000 with 10000 gives "5万".
        String all = Math.floor((double) sourceNum / threshold * 10) / 10 + "";
        if (all.contains(".0")) {
            all = all.substring(0, all.indexOf(".0"));
        }
        return all + unit;
    }

    public static String formatWanRounded(int sourceNum, int threshold) {
        if (sourceNum < threshold) {
            return sourceNum + "";
        } else {
            // Rounds to the nearest tenth instead of flooring and keeps .0: 15600 gives "1.6万" and
            // 15400 gives "1.5万".
            double num = Math.round(sourceNum / 10000f * 10) / (double) 10;
            return num + "万";
        }
    }

    /**
     * 秒数转成 HH:mm:ss 或 mm:ss 时间
     * <p>
     * 拼接非空的小时、分钟、秒
     * 
     * @param seconds
     *            秒数
     * @return HH:mm:ss 或 mm:ss
     */
    public static String formatDuration(int seconds) {
        // Splits the value into hour, minute and second: 3725 gives 1, 2 and 5, which become
        // "01:02:05". 65 gives "01:05" because a zero hour pads to "" and is left out.
        int second = seconds % SECONDS_PER_MINUTE;
        int minute = (seconds - second) / SECONDS_PER_MINUTE;
        int hour = 0;
        if (minute >= SECONDS_PER_MINUTE) {
            hour = minute / SECONDS_PER_MINUTE;

            minute = minute % SECONDS_PER_MINUTE;
        }

        String strHour = padTwoDigits(hour);
        String strMinute = padTwoDigits(minute);
        String strSecond = padTwoDigits(second);

        // Zero parts come back empty from padTwoDigits, and joinTimeParts plus the ":00" below
        // fill them in: 60 gives "01:00", 0 gives "00:00" and 3600 gives "01:00:00".
        String time = joinTimeParts(isNullOrEmpty(strHour) ? "" : strHour,
                strMinute);
        if (!isNullOrEmpty(strSecond)) {
            time += ":" + strSecond;
        } else {
            time += ":00";
        }

        return time;
    }

    /**
     * Returns "" for zero and negatives, a leading zero for 1 to 9, and the plain number above 9.
     */
    private static String padTwoDigits(int value) {
        String strValue = "";
        if (value > MAX_SINGLE_DIGIT) {
            strValue = value + "";
        } else if (value > 0 && value <= MAX_SINGLE_DIGIT) {
            strValue = "0" + value;
        }
        return strValue;
    }

    /**
     * Writes "00" for an empty tail, so an hour is never followed directly by the seconds; an
     * empty head is simply left off.
     */
    private static String joinTimeParts(String head, String tail) {
        if (!isNullOrEmpty(tail)) {
            if (!isNullOrEmpty(head)) {
                tail = head + ":" + tail;
            }
        } else {
            if (isNullOrEmpty(head)) {
                tail = "00";
            } else {
                tail = head + ":00";
            }
        }
        return tail;
    }

    /**
     * 四舍五入到小数点后一位
     * 
     * @param viewCount
     * @return
     */
    public static String formatWanDecimal(int viewCount) {
        double count = 0;
        // Applies only from 10万 up. The value is rounded half-up to one decimal and keeps .0:
        // 123456 gives "12.3万" and 150000 gives "15.0万". The division happens in float before
        // BigDecimal sees it.
        if (viewCount >= 100000) {
            count = new BigDecimal(viewCount * 1.0f / 10000).setScale( 1,
                    BigDecimal.ROUND_HALF_UP ).doubleValue();
            return count + "万";
        }
        return viewCount + "";
    }

    /**
     * 以万为单位显示，保留两位小数
     * 
     * @param num
     * @return
     */
    public static String formatWanPrecise(long num) {
        String temp = "";
        if (num <= 0) {
            temp = "0";
        } else if (num > 100000){
            float wan = num * 1.0f / 100000 * 10;
            try {
                temp = String.format( "%1$.2f万", wan );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            temp = String.valueOf(num);
        }
        return temp;
    }


    /**
     * 数字转换为万
     * @param num
     * @return
     */
    public static String formatWanDefault(int num) {
        return formatWanRoundedWithThreshold( num,10000);
    }

    public static String formatWanRoundedWithThreshold(int num,int minNum) {
        String temp=num+"";
        // A threshold of zero or less turns the conversion off. Otherwise the value is rounded to
        // whole 万, so 15000 gives "2万" and 14999 gives "1万".
        if(minNum > 0 && num >= minNum){
            temp=Math.round(num*1.0f/10000)+"万";
        }
        return temp;
    }

    /**
     * 数字转万或亿显示
     *
     * @param num
     *                数值
     * @return
     */
    public static String formatYiOrWan(long num) {
        String temp = "";
        // Switches to 亿 from 1亿 and to 万 from 1万, using formatWithUnit's floored single decimal.
        if (num >= 100000000) {//100000000 1亿
            temp = formatWithUnit(num,100000000,"亿");
        }  else if (num >= 10000) {//10000 1万
            temp = formatWithUnit(num,10000,"万");
        }  else {
            temp = num + "";
        }
        return temp;
    }

    /**
     * @param num 数值
     * @return
     */
    public static String formatYiOrWanAlt(long num) {
        String temp = "";
        if (num >= 100000000) {//100000000 1亿
            temp = formatWithUnit(num,100000000,"亿");
        }  else if (num >= 100000) {//100000 12.5万
            temp = formatWithUnit(num,10000,"万");
        }  else {
            temp = num + "";
        }
        return temp;
    }

    public static String formatWanFloorDefault(int count){
        return formatWanFloor(count,10000);
    }

    public static String formatWanFloor(int count,int threshold){
        String num = "";
        if (count >=threshold) {
            // Truncates to whole 万 whatever the threshold: 19999 gives "1万". A threshold below
            // 10000 lets values under 1万 print as "0万".
            count = count/10000;
            num = count +"万";
        }else{
            num = count+"";
        }
        return num;
    }

    public static String formatCountOrFallback( int count, String fallback){
        // Zero and negatives return fallback unchanged. Values from 1万 to below 10万 get one
        // floored decimal, so 15678 gives "1.5万"; 10万 and up get whole 万, so 125000 gives "12万".
        if (count > 0) {
            if (count<10000) {
                fallback = count+"";
            } else if (count >=10000 && count<100000) {
                fallback = formatWanWithThreshold(count,10000);
            } else {
                fallback = formatWanFloor(count,100000);
            }
        }
        return fallback;
    }

    public static String formatLongCountOrFallback(long count, String fallback) {
        String num = "";
        // Zero returns fallback. Negatives print as plain digits.
        if (count!=0) {
            if (count >= 100000000) { // 亿
                // Floors to one decimal of 亿: 123456789 gives "1.2亿".
                String all = Math.floor( count / 10000000d )/ 10 + "";
                if (all.contains(".0")) {
                    all = all.substring(0, all.indexOf(".0"));
                }
                num = all +"亿";
            } else if (count >= 100000) {//大于等于10万
                // This branch and the next compute the same floored tenth of 万: 123456 gives
                // "12.3万", and 100000 gives "10.0", which is cut to "10万".
                String all = Math.floor( count / 1000D )/ 10 + "";
                if (all.contains(".0")) {
                    all = all.substring(0, all.indexOf(".0"));
                }
                num = all+"万";
            }else if (count >= 10000) {//大于等于1万
                String all = Math.floor( count / 1000D )/ 10 + "";
                if (all.contains(".0")) {
                    all = all.substring(0, all.indexOf(".0"));
                }
                num = all+"万";
            } else {
                num = count + "";
            }
        } else {
            num = fallback;
        }
        return num;
    }

    /**
     * 判断是否包含a标签
     * 
     * @param text
     * @return
     */
    public static boolean containsAnchorTag(String text) {
        try {
            // The pattern is compiled on every call. A null text throws inside the try and yields
            // false. The lazy [\s\S]*? body can span line breaks up to the first closing </a>.
            Pattern r = Pattern.compile(ANCHOR_PATTERN);
            Matcher m = r.matcher(text);
            if (m.find()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A string of only whitespace counts as non-empty.
     */
    public static boolean isNullOrEmpty(final String string) {
        return ((string == null) || (string.length() == 0));
    }

    private static final String ANCHOR_PATTERN = "<a[^>]*?>[\\s\\S]*?<\\/a>";

    /**
     * 把换行替换为一个换行
     * 
     * @param content
     * @return
     */
    public static String collapseNewlines(String content) {
        // Only runs of bare \n are merged; "\r\n" pairs are not, since \r sits between the
        // newlines. null and empty input are returned as given.
        return isNullOrEmpty(content) || !content.contains("\n") ? content
                : content.replaceAll("\n+", "\n");
    }

    public static String collapseSpaces(String content) {
        // Collapses runs of the space character only; tabs and other whitespace are left alone.
        return isNullOrEmpty(content) ? content : content.replaceAll(" +", " ");
    }
}
