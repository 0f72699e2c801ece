/*
 * Holds a position with a selected flag; the one-argument constructor leaves selected false.
 */
package app.preview.model;

public class ImageSelection {
    public int position;
    public boolean selected;

    public ImageSelection(int position) {
        this.position = position;
    }

    public ImageSelection(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }
}
