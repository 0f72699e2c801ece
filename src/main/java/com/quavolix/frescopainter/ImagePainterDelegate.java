package com.quavolix.frescopainter;

/**
 * Applies display options to a Fresco view and starts its load.
 */
public interface ImagePainterDelegate {
    void applyConfig(PainterView rootNode, PainterOptions options);
}
