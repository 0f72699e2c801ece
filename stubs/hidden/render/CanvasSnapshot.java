// Stand-in for hidden.render.CanvasSnapshot, the recording canvas of the hidden render node
// wrapper (not served by any registry): a canvas on the renderer's bitmap.
package hidden.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CanvasSnapshot extends Canvas {

    CanvasSnapshot(Bitmap bitmap) {
        super(bitmap);
    }
}
