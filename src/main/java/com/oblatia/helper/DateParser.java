/*
 * Converts a "yyyy-MM-dd HH:mm:ss" string into epoch milliseconds using one shared formatter,
 * which reads the string in the device's default time zone.
 */
package com.oblatia.helper;

import com.oblatia.app.common.util.CheckUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换工具类
 *
 */
public class DateParser {

    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 将输入的时间出来成时间戳,若输入参数时间为空,默认返回0
     */
    public static long parseDateTime(String timeStr) {
        // The result stays 0 when CheckUtil reports the input empty or when parsing fails, so
        // callers cannot tell those cases apart from a real zero timestamp.
        long time = 0;
        if (!CheckUtil.isEmpty(timeStr)) {
            try {
                Date date = DATE_FORMAT.parse(timeStr);
                time = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

}
