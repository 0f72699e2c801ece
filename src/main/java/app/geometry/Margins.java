/*
 * Holds four mutable integer margins behind plain getters and setters.
 */
package app.geometry;

/**
 * No unit or range is enforced; any int, including a negative one, is stored as given.
 */
public class Margins {
    private int left;
    private int right;
    private int bottom;
    private int top;

    /**
     * Argument order is left, right, bottom, top, not left, top, right, bottom: new Margins(1, 2,
     * 3, 4) gives bottom 3 and top 4.
     */
    public Margins(int left, int right, int bottom, int top) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

    /**
     * 获取左边距
     *
     * @return 左边距
     */
    public int getLeft() {
        return left;
    }

    /**
     * 获取右边距
     *
     * @return 右边距
     */
    public int getRight() {
        return right;
    }

    /**
     * 获取下边距
     *
     * @return 下边距
     */
    public int getBottom() {
        return bottom;
    }

    /**
     * 获取上边距
     *
     * @return 上边距
     */
    public int getTop() {
        return top;
    }

    /**
     * 设置左边距
     */
    public void setLeft(int left) {
        this.left = left;
    }

    /**
     * 设置右边距
     */
    public void setRight(int right) {
        this.right = right;
    }

    /**
     * 设置下边距
     */
    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * 设置上边距
     */
    public void setTop(int top) {
        this.top = top;
    }
}
