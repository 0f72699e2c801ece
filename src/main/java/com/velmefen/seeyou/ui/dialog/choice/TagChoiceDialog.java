/*
 * Wraps an AlertDialog single-choice list built from items when show is called. Tapping an entry
 * dismisses the dialog and passes the tapped index to the listener, if one is set.
 */
package com.velmefen.seeyou.ui.dialog.choice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A list of tags with one ticked. Tapping a tag closes the list and hands its index to the select
 * listener.
 */
public class TagChoiceDialog {

    private final Context context;
    private final List<String> items;
    /**
     * Index ticked when shown; -1 ticks none.
     */
    private final int selectedIndex;
    /**
     * May stay null, in which case a tap only closes the dialog.
     */
    private DialogInterface.OnClickListener onSelectListener;

    public TagChoiceDialog(Context context, List<String> items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setOnSelectListener(DialogInterface.OnClickListener listener) {
        this.onSelectListener = listener;
    }

    public void show() {
        // The list is copied to an array at each show, so changes to items appear only in a later
        // show.
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items.toArray(new String[0]), selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the listener runs, so the listener receives an
                        // already dismissed dialog.
                        dialog.dismiss();
                        if (onSelectListener != null) {
                            onSelectListener.onClick(dialog, which);
                        }
                    }
                })
                .show();
    }
}
