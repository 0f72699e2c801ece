package com.oblatia.framework.ui.photo.model;

/**
 * Posted on the EventBus by the picker with the photo it concerns.
 */
public class DeletePhotoModelEvent {
    public final PhotoModel photoModel;

    public DeletePhotoModelEvent(PhotoModel photoModel) {
        this.photoModel = photoModel;
    }
}
