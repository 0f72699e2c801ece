package com.oblatia.framework.ui.photo.event;

/**
 * Posted on the EventBus when the picker hands over to the system camera.
 */
public class CameraStartEvent {
}
