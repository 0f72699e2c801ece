package me.imid.swipebacklayout.lib;

/**
 * Stand-in for SwipeBackLayout's no-swipe range (the library is not served by any registry): a
 * rectangle of the page where the swipe-back gesture does not start.
 */
public class b {
    public final int minX;
    public final int maxX;
    public final int minY;
    public final int maxY;

    public b(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }
}
