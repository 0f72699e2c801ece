package com.velmefen.seeyou.ui.activity.community.publish;

/**
 * The upload queue changed (a task was added, started or finished).
 */
public class DequeChangeEvent {
}
