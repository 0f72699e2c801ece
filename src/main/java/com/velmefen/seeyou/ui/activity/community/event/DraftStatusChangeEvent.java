package com.velmefen.seeyou.ui.activity.community.event;

/**
 * A draft was stored or its upload state changed; the draft box reloads.
 */
public class DraftStatusChangeEvent {
}
