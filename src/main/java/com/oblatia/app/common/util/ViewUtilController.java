package com.oblatia.app.common.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * The "load more" footer of a list: loading (spinner and text), complete (no more items), error
 * (a failed load) or normal (hidden until the next load).
 */
public class ViewUtilController {
    private static final ViewUtilController INSTANCE = new ViewUtilController();

    public enum ListViewFooterState {
        NORMAL, LOADING, COMPLETE, ERROR
    }

    public static ViewUtilController getInstance() {
        return INSTANCE;
    }

    public View createListViewFooter(LayoutInflater inflater) {
        return inflater.inflate(R.layout.list_view_footer, null, false);
    }

    /** The footer laid out for the given list, not yet added to it. */
    public View createListViewFooter(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_view_footer, parent, false);
    }

    public void resetListViewFooter(View footer) {
        changeListViewFooterState(footer, ListViewFooterState.NORMAL, "");
    }

    /**
     * @param text shown instead of the state's own text when not empty
     */
    public void changeListViewFooterState(View footer, ListViewFooterState state, String text) {
        if (footer == null) {
            return;
        }
        View progress = footer.findViewById(R.id.list_footer_progress);
        TextView label = footer.findViewById(R.id.list_footer_text);
        progress.setVisibility(state == ListViewFooterState.LOADING ? View.VISIBLE : View.GONE);
        if (state == ListViewFooterState.NORMAL) {
            label.setText(text == null ? "" : text);
        } else if (text != null && !text.isEmpty()) {
            label.setText(text);
        } else {
            label.setText(state == ListViewFooterState.LOADING ? R.string.list_footer_loading
                    : state == ListViewFooterState.ERROR ? R.string.list_footer_error : R.string.list_footer_complete);
        }
    }

    /**
     * Holds no views between screens, so there is nothing to free.
     */
    public void release() {
    }
}
