package com.oblatia.ecobase.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The back-to-top button of a shop list page: shown once the list is scrolled past its first
 * screen, hidden at the top; a tap runs the page's listener.
 */
public class KeyTopController {

    public RelativeLayout topLayout;
    private final View.OnClickListener listener;
    private View keyTopView;

    public KeyTopController(Context context, RelativeLayout topLayout, View.OnClickListener listener) {
        this.topLayout = topLayout;
        this.listener = listener;
    }

    public void setKeyTopView(View view) {
        keyTopView = view;
        if (view != null) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
            });
        }
    }

    public void setTopView(View view) {
        setKeyTopView(view);
    }

    public void show() {
        if (keyTopView != null) {
            keyTopView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (keyTopView != null) {
            keyTopView.setVisibility(View.GONE);
        }
    }
}
