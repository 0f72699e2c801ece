/*
 * Describes one area to be cut out of a guide overlay: the target view, an optional rectangle, a
 * shape, a callback and an enabled flag. An int holds a two-bit type tag in its top bits and a
 * 30-bit value below it, and the value can only be read back with the matching tag. Two instances
 * are equal when they point to the same target view object.
 */
package com.oblatia.ecobase.widget.guideView;

import android.graphics.Rect;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HollowInfo {
    private static final int FLAG_MASK = 0xC0000000;
    public static final int FLAG_TYPE_A = 0x40000000;
    public static final int FLAG_TYPE_B = 0x80000000;

    /**
     * 镂空的形状
     */
    public GuideShape shape;

    /**
     * 目标view
     */
    public View targetView;

    /**
     * 需要镂空的矩形区域
     */
    public Rect rect;


    /**
     * 指引回调
     */
    public GuideController.GuideCallback callback;

    private int flags;

    private boolean enabled = true;//是否启用


    public HollowInfo(View targetView) {
        this.targetView = targetView;
    }

    public int getFlagBits(int filedFlag) {
        // Example: after setFlagBits(5, FLAG_TYPE_A), flags is 0x40000005, so reading with
        // FLAG_TYPE_A gives 5 and with FLAG_TYPE_B gives 0.
        if ((flags & FLAG_MASK) == filedFlag) {
            return flags & (~FLAG_MASK);
        } else {
            return 0;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFlagBits(int flags, int filedFlag) {
        // Any bits of the value in the top two positions are dropped, so only its lower 30 bits
        // are kept, and the tag keeps only its top two bits.
        this.flags = (flags & ~FLAG_MASK) | (filedFlag & FLAG_MASK);
    }

    public void setCallback(GuideController.GuideCallback callback) {
        this.callback = callback;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface direction {

    }

    private static final int DEFAULT_PADDING = 30;//默认的偏移距离

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HollowInfo) {
            HollowInfo info = (HollowInfo) obj;
            // Compares target views by reference, not with their own equals.
            return info.targetView == targetView;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
