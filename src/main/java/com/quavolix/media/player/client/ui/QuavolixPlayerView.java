package com.quavolix.media.player.client.ui;

import android.view.Surface;

/**
 * A view a player draws its video into.
 */
public interface QuavolixPlayerView {

    /**
     * The surface to draw into, or null while the view has none.
     */
    Surface getSurface();

    /**
     * Sets the surface; null drops the one held, so the next getSurface takes the view's current one.
     */
    void setSurface(Surface surface);
}
