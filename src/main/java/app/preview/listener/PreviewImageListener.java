package app.preview.listener;

import android.widget.CompoundButton;

/**
 * What the preview bars tell their screen: Finish tapped, back tapped, delete tapped, the current
 * item checked or unchecked.
 */
public interface PreviewImageListener {
    void onFinish();

    void onBack();

    void onDelete();

    void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
}
