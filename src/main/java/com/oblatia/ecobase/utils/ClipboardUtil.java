/*
 * Puts plain text on the system clipboard and reads it back, returning "" rather than null.
 */
package com.oblatia.ecobase.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;

/** The system clipboard's text. */
public class ClipboardUtil {

    /**
     * Replaces the whole primary clip with one text item labelled "text". Without a clipboard
     * service, nothing happens.
     */
    public static void setText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** The clipboard's text, or "" when it holds none. */
    public static String getText() {
        ClipboardManager manager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. A non-text item, such as a uri, has null text and gives "".
        CharSequence text = manager.getPrimaryClip().getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }
}
