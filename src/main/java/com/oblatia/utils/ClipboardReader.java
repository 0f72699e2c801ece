/*
 * Reads the text of the first clipboard item, but only for clips described as plain text or HTML,
 * and gates the read on ClipboardPermissionManager's stored consent. getClipboardText either waits
 * for the one-time permission dialog to be dismissed with consent, or reads at once when no dialog
 * is shown and consent is stored. Every path inside readClipboardText ends in deliverResult, which
 * logs the text and passes it to the callback, using an empty string for each failure.
 */
package com.oblatia.utils;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;

public class ClipboardReader {

    private static final String TAG = "CLIPBOARD_MANAGER";

    /**
     * 首次调用时弹出权限对话框，同意后读取剪切板文本；未同意则不读取
     */
    public static void getClipboardText(TextCallback callback) {
        ClipboardPermissionManager.logInfo("Start to get clipboard content");

        // When the dialog is shown, the read happens only from its dismiss callback, and only if
        // consent is stored at that moment. Declining means the text callback is never invoked.
        boolean dialogShow = ClipboardPermissionManager.getInstance().showPermissionDialog(
                new ClipboardPermissionManager.ClipboardPermissionCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            readClipboardText(callback);
                        }
                    }
                }
        );

        if (dialogShow) {
            return;
        }

        // Reached when the dialog was already shown earlier or could not be shown. A denied
        // consent returns here without calling the callback at all.
        if (!ClipboardPermissionManager.getInstance().isGranted()) {
            ClipboardPermissionManager.logInfo("Cancel to get clipboard text content for permission is not granted");
            return;
        }

        readClipboardText(callback);
    }

    private static void readClipboardText (TextCallback callback) {
        Application context = AppContextHolder.getApplication();
        if (context == null) {
            ClipboardPermissionManager.logInfo("Can not get application context");
            deliverResult(callback, "");
            return;
        }

        ClipboardManager clipboardManager = getClipboardManager(context);
        if (clipboardManager != null) {
            // An empty clipboard delivers an empty string without logging a reason first, unlike
            // the other failure paths.
            if (!clipboardManager.hasPrimaryClip()) {
                // don't show log info.
                deliverResult(callback, "");
                return;
            }

            ClipData clip = clipboardManager.getPrimaryClip();
            ClipDescription description = clipboardManager.getPrimaryClipDescription();
            if (description == null) {
                ClipboardPermissionManager.logInfo("Clipboard content lack of clip description");
                deliverResult(callback, "");
                return;
            }

            // A clip passes if its description lists text/plain or text/html. For example, a clip
            // described only as a URI list is rejected with an empty result.
            boolean isPlain = description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
            boolean isHtml = description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML);
            if (!isPlain && !isHtml) {
                ClipboardPermissionManager.logInfo("Clipboard content desc lack of " + ClipDescription.MIMETYPE_TEXT_PLAIN + " or " + ClipDescription.MIMETYPE_TEXT_HTML);
                deliverResult(callback, "");
                return;
            }

            if (clip == null || clip.getItemCount() <=0) {
                ClipboardPermissionManager.logInfo("Clipboard has no content");
                deliverResult(callback, "");
                return;
            }

            // Only the first item is read, so later items of a multi-item clip are ignored.
            ClipData.Item clipItem = clip.getItemAt(0);
            if (clipItem == null) {
                ClipboardPermissionManager.logInfo("Clipboard has no clip item");
                deliverResult(callback, "");
                return;
            }

            // coerceToText returns the item's text form, falling back to a textual form of a URI
            // or intent item.
            CharSequence charSequence = clipItem.coerceToText(context);
            if (charSequence == null) {
                ClipboardPermissionManager.logInfo("Clipboard has no text char sequence");
                deliverResult(callback, "");
                return;
            }

            deliverResult(callback, charSequence.toString());
        }
        else {
            ClipboardPermissionManager.logInfo("Can not get clipboard manager service");
            deliverResult(callback, "");
        }

    }

    public interface TextCallback {
        void onResult(String text);
    }

    private static void deliverResult(TextCallback callback, String text) {
        ClipboardPermissionManager.logInfo("Get clipboard result:[" + text + "]");
        if (callback != null) {
            callback.onResult(text);
        }
    }

    /**
     * A null context, or a missing clipboard service, makes readClipboardText deliver an empty
     * string.
     */
    private static ClipboardManager getClipboardManager(Context context) {
        if (context == null) {
            return null;
        }

        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
