package com.velmefen.seeyou.ui.markdown.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * The typing cursor shown after text that is still coming in: the cursor image on the baseline.
 */
public class CursorSpan extends ImageSpan {

    public CursorSpan(Context context, Bitmap cursor) {
        super(context, cursor, ALIGN_BASELINE);
    }

    /**
     * Draws the cursor as a size by size square.
     */
    public void setSize(int size) {
        getDrawable().setBounds(0, 0, size, size);
    }
}
