package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * A user's avatar pendant (frame): its id and image url. Updated in place by PendantHelper when a
 * SyncPendantEvent for the user arrives.
 */
public class AvatarFrameModel implements Serializable {
    public long id;
    public String url;
}
