package com.velmefen.seeyou.community.ui.views;

/**
 * Posted on the default EventBus when a user's avatar pendant changes (route /userPendant/update).
 */
public class SyncPendantEvent {
    public String pendant_url;
    public long pendant_id;
    public long user_id;
}
