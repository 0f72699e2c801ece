// Stand-in for hidden.render.CanvasRenderer, a wrapper of the platform's hidden hardware render
// node (not served by any registry): the members the app's canvas recorder calls. It records into
// a bitmap of its bounds, which CanvasBitmapUtils hands out.
package hidden.render;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class CanvasRenderer {
    private final Rect bounds = new Rect();
    private boolean clipToBounds;
    private Bitmap bitmap;

    private CanvasRenderer() {
    }

    /**
     * name and owner only label the node.
     */
    public static CanvasRenderer create(String name, Object owner) {
        return new CanvasRenderer();
    }

    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void setClipToBounds(boolean clipToBounds) {
        this.clipToBounds = clipToBounds;
    }

    /**
     * A canvas of width x height to draw the recording on; clipped to the bounds when asked.
     */
    public CanvasSnapshot start(int width, int height) {
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        CanvasSnapshot canvas = new CanvasSnapshot(bitmap);
        if (clipToBounds && !bounds.isEmpty()) {
            canvas.clipRect(bounds);
        }
        return canvas;
    }

    public void end(CanvasSnapshot canvas) {
        canvas.setBitmap(null);
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
