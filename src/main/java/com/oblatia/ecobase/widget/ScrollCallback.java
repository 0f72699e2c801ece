package com.oblatia.ecobase.widget;

/** Handed to a scrollable child of a scrollable layout (ScrollableLayoutListener.setScrollCallback). */
public interface ScrollCallback {
}
