package com.oblatia.framework.ui.photo.model;

/**
 * Posted on the EventBus by the picker grid.
 */
public class ClickReviewEvent {
}
