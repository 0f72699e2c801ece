package com.velmefen.seeyou.ui.activity.community.views;

import android.view.View;

/**
 * A tap on the icon of a detail page bottom button.
 */
public interface OnIconClickListener {
    void onClick(View v);
}
