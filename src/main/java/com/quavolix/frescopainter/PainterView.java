package com.quavolix.frescopainter;

/**
 * The Fresco view the painter applies options to, under the name FrescoPainter takes it by.
 */
public interface PainterView extends IFrescoImageView {
}
