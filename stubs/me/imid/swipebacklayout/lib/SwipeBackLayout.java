package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe-back layout of the SwipeBackLayout library (not served by any registry).
 * It keeps the page's swipe settings and no-swipe ranges; finishing by swipe (D) finishes the
 * activity at once. The drag gesture itself is not drawn.
 */
public class SwipeBackLayout extends FrameLayout {
    private final Activity activity;
    private final List<b> ranges = new ArrayList<>();
    private boolean enableGesture = true;
    private float scrollThreshold = 0.3f;
    private boolean drawScrim = true;
    private int edgeFlags;
    private int edgeSize;

    public SwipeBackLayout(Context context) {
        super(context);
        activity = context instanceof Activity ? (Activity) context : null;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void setScrollThresHold(float threshold) {
        scrollThreshold = threshold;
    }

    public void setDrawScrim(boolean drawScrim) {
        this.drawScrim = drawScrim;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /**
     * Scrolls the page away and finishes it.
     */
    public void D() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public List<b> getListRangeModel() {
        return ranges;
    }

    /**
     * Sets the only no-swipe range to the rows minY..maxY.
     */
    public void E(int minY, int maxY) {
        F(0, Integer.MAX_VALUE, minY, maxY);
    }

    public void F(int minX, int maxX, int minY, int maxY) {
        ranges.clear();
        r(minX, maxX, minY, maxY);
    }

    /**
     * Adds the rows minY..maxY to the no-swipe ranges.
     */
    public void q(int minY, int maxY) {
        r(0, Integer.MAX_VALUE, minY, maxY);
    }

    public void r(int minX, int maxX, int minY, int maxY) {
        ranges.add(new b(minX, maxX, minY, maxY));
    }

    public int getNoSwipeFromY() {
        return ranges.isEmpty() ? 0 : ranges.get(0).minY;
    }

    public int getNoSwipeToY() {
        return ranges.isEmpty() ? 0 : ranges.get(0).maxY;
    }

    public int getNoSwipeFromX() {
        return ranges.isEmpty() ? 0 : ranges.get(0).minX;
    }

    public int getNoSwipeToX() {
        return ranges.isEmpty() ? 0 : ranges.get(0).maxX;
    }
}
