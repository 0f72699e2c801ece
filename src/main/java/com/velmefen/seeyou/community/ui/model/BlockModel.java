package com.velmefen.seeyou.community.ui.model;

import java.io.Serializable;

/**
 * A community block (circle): whether its replies may carry images, how many, and whether the
 * pregnancy album is offered when picking them.
 */
public class BlockModel implements Serializable {
    public boolean reply_image;
    public int limit_reply_images;
    public boolean open_pregnancy_album;
}
