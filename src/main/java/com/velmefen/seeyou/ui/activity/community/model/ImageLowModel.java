package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * An image of a comment shown behind a blurred layer.
 */
public class ImageLowModel implements Serializable {
    public String image_url;
}
