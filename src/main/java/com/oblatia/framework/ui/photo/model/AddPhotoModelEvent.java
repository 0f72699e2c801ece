package com.oblatia.framework.ui.photo.model;

/**
 * Posted on the EventBus by the picker with the photo it concerns.
 */
public class AddPhotoModelEvent {
    public final PhotoModel photoModel;

    public AddPhotoModelEvent(PhotoModel photoModel) {
        this.photoModel = photoModel;
    }
}
