/*
 * Times two spans, page view and visible-area calculation, with System.nanoTime: call the matching
 * start mark, then the end mark, then the log method, which prints through DebugLog2. The marks
 * are static, so only one span of each kind is measured at a time, and a later start overwrites an
 * earlier one.
 */
package com.quavolix.wukong.util;

/**
 * 耗时统计辅助类
 */
public class CostTimeUtil {
    private static final String tag = "QuavolixBiCostTimeUtil";
    private static long PVStart = -1;
    private static long PVEnd = -1;
    private static long VisibleCalculateStart = -1;
    private static long VisibleCalculateEnd = -1;

    /**
     * 输出PV耗时
     *
     * @param description
     */
    public static void logPVCost(String description) {
        // Example: 2,500,000 ns is logged as 2.5ms. With neither mark set the duration is 0; with
        // only a start mark it is negative.
        long duration = PVEnd - PVStart;
        DebugLog2.debug(tag, String.format("%s%s", description, " cost " + duration + "ns(" + duration * 1.0f / 1000000f + "ms)"));
    }

    /**
     * 输出计算可见区域耗时
     *
     * @param description
     */
    public static void logVisibleCalculateCost(String description) {
        long duration = VisibleCalculateEnd - VisibleCalculateStart;
        DebugLog2.debug(tag, String.format("%s%s", description, " cost " + duration + "ns(" + duration * 1.0f / 1000000f + "ms)"));
    }

    public static void markPVEnd() {
        CostTimeUtil.PVEnd = System.nanoTime();
    }

    public static void markPVStart() {
        CostTimeUtil.PVStart = System.nanoTime();
    }

    public static void markVisibleCalculateEnd() {
        CostTimeUtil.VisibleCalculateEnd = System.nanoTime();
    }

    public static void markVisibleCalculateStart() {
        CostTimeUtil.VisibleCalculateStart = System.nanoTime();
    }

}
