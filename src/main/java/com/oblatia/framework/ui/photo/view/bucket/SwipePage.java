/*
 * Builds the chooser's entries from the session options held by PhotoSelectConfig, shows them in a
 * BottomMenuDialog and turns the user's choice into one SwipePageListener call. The handled flag
 * links the three dialog listeners: a selection or a cancel sets it, so a later dismissal reports
 * onDismiss only when neither came first.
 */
package com.oblatia.framework.ui.photo.view.bucket;

import android.content.DialogInterface;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.view.callback.SwipePageListener;
import com.oblatia.framework.ui.widgets.dialog.wheel.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.wheel.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's chooser sheet: "拍照", "从手机相册选择" and the session's own extra entry, as the
 * session's options allow; a bottom menu over the host activity.
 */
public class SwipePage {
    private final VelmefenActivity activity;
    private SwipePageListener listener;
    /**
     * Set once an entry was taken, so the sheet's dismissal is no cancel.
     */
    private boolean handled;

    public SwipePage(VelmefenActivity activity) {
        this.activity = activity;
    }

    public void setListener(SwipePageListener listener) {
        this.listener = listener;
    }

    public void show() {
        final PhotoPickerConfig options = PhotoSelectConfig.getInstance().options;
        List<MenuItem> items = new ArrayList<>();
        // With no options both standard entries are shown; the extra entry needs options with a
        // non-null albumEntryText.
        if (options == null || options.photoOptions.showCamera) {
            items.add(item(BucketOverviewConstants.CAMERA_LABEL));
        }
        if (options == null || options.photoOptions.showGallery) {
            items.add(item(BucketOverviewConstants.ALBUM_LABEL));
        }
        if (options != null && options.albumEntryText != null) {
            items.add(item(options.albumEntryText));
        }
        // Reset on every show so an earlier sheet's choice does not mute this sheet's dismissal.
        handled = false;
        final BottomMenuDialog dialog = new BottomMenuDialog(activity, items);
        dialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {
            @Override
            public void onTextSelected(int position, String text) {
                // Set before the null-listener check, so even an unheard choice suppresses
                // onDismiss.
                handled = true;
                if (listener == null) {
                    return;
                }
                // A negative position is taken as the cancel row; other entries are matched by
                // text, since which entries exist varies, and text matching neither label with no
                // albumEntryListener reports nothing.
                if (position < 0) {
                    listener.onCancelClick();
                } else if (BucketOverviewConstants.CAMERA_LABEL.equals(text)) {
                    listener.onCameraClick(false);
                } else if (BucketOverviewConstants.ALBUM_LABEL.equals(text)) {
                    listener.onAlbumClick();
                } else if (options != null && options.albumEntryListener != null) {
                    // The extra entry leads to another page, which the picker gives way to.
                    options.albumEntryListener.onClick(null);
                    listener.onCameraClick(true);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Cancel reports onClose and sets handled, so the dismissal Android fires after a
                // cancel adds no onDismiss.
                handled = true;
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!handled && listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Only the title is set; the other MenuItem fields keep their defaults.
     */
    private static MenuItem item(String title) {
        MenuItem item = new MenuItem();
        item.title = title;
        return item;
    }
}
