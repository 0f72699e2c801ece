/*
 * Holds the take-photo cell's text view, looked up once when the cell is inflated.
 */
package com.oblatia.framework.ui.photo.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

public class TakePhotoHolder {
    public TextView takePhotoText;
    public TakePhotoHolder(View view) {
        takePhotoText = (TextView) view.findViewById(R.id.takePhoto);
    }
}
