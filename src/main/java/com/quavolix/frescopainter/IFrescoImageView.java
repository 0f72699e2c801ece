package com.quavolix.frescopainter;

import android.content.Context;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * A view that Fresco draws into: its hierarchy takes the display options, its controller the image.
 */
public interface IFrescoImageView {

    Context getContext();

    GenericDraweeHierarchy getHierarchy();

    DraweeController getController();

    void setController(DraweeController controller);
}
