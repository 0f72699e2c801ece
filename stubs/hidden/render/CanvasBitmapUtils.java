// Stand-in for hidden.render.CanvasBitmapUtils of the hidden render node wrapper (not served by
// any registry): the recorded picture as a bitmap of the given size.
package hidden.render;

import android.graphics.Bitmap;

public class CanvasBitmapUtils {

    public static Bitmap createBitmap(CanvasRenderer renderer, int width, int height) {
        Bitmap recorded = renderer.getBitmap();
        if (recorded == null) {
            return null;
        }
        if (recorded.getWidth() == width && recorded.getHeight() == height) {
            return recorded.copy(Bitmap.Config.ARGB_8888, false);
        }
        return Bitmap.createScaledBitmap(recorded, width, height, true);
    }
}
