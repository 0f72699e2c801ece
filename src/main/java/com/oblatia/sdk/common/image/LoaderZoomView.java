/*
 * Fresco-based zoom view that adds a plain source string with a getter and setter, while its
 * constructors pass straight through. HeicImageLoader matches views by setTag, not by this field.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;

import com.quavolix.frescopainter.FrescoZoomView;

public class LoaderZoomView extends FrescoZoomView {

    public LoaderZoomView(Context con) {
        super(con);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    private String source;

    public LoaderZoomView(Context con, android.util.AttributeSet attrs) {
        super(con, attrs);
    }

    public LoaderZoomView(Context con, android.util.AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
    }
}
