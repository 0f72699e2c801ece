// Stand-in for PhotoDraweeView's attacher (me.relex:photodraweeview, not on Maven Central): only
// the image size it keeps, under the short names the app's fork of it uses.
package me.relex.photodraweeview;

/**
 * The size of the image shown: x() its width, w() its height.
 */
public class Attacher {
    int imageWidth;
    int imageHeight;

    public int x() {
        return imageWidth;
    }

    public int w() {
        return imageHeight;
    }
}
