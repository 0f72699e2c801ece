package com.velmefen.seeyou.ui.activity.community.publish;

/**
 * Every task of the upload queue has finished.
 */
public class DequeAllFinishEvent {
}
