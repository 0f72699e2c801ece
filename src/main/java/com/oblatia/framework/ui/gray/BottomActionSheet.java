package com.oblatia.framework.ui.gray;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;

import java.util.List;

/**
 * The "more" sheet of a mini tool page: one row per entry, optionally followed by "add to home
 * screen", and a cancel row. A chosen row's index goes to the listener; the home-screen row has the
 * index after the last entry.
 */
public class BottomActionSheet extends Dialog {

    /** The row the user chose. */
    public interface BottomActionListener {
        void doBottomActionByIndex(int index);
    }

    private final BottomActionListener listener;
    private final List<String> items;

    public BottomActionSheet(Activity activity, BottomActionListener listener, List<String> items) {
        super(activity);
        this.listener = listener;
        this.items = items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Shows the sheet; with addShortcut the home-screen row is added after the entries. */
    public void show(boolean addShortcut) {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(context.getResources().getColor(R.color.white_a));
        int index = 0;
        if (items != null) {
            for (String item : items) {
                addRow(content, item, index++);
            }
        }
        if (addShortcut) {
            addRow(content, context.getString(R.string.bottom_action_sheet_add_shortcut), index);
        }
        TextView cancel = row(context, context.getString(android.R.string.cancel));
        cancel.setOnClickListener(v -> dismiss());
        content.addView(cancel);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        show();
    }

    private void addRow(LinearLayout content, String text, final int index) {
        TextView row = row(getContext(), text);
        row.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.doBottomActionByIndex(index);
            }
        });
        content.addView(row);
    }

    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        row.setTextColor(context.getResources().getColor(R.color.black_a));
        return row;
    }

    /** Told of the tool put on the home screen; nothing in the app reads it, so nothing is kept. */
    public static void recordToolId(String toolId) {
    }

    public static void recordToolsId(String toolId) {
        recordToolId(toolId);
    }

    /**
     * Asks the launcher to pin a home-screen shortcut that opens uri in the app, under the picture
     * at iconUrl, loaded through the ImageLoader (the app's icon when there is none or it fails).
     */
    public static void addShortcut(final Activity activity, final String uri, final String shortcutId, String iconUrl, final String title) {
        if (activity == null || TextUtils.isEmpty(uri) || !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return;
        }
        if (TextUtils.isEmpty(iconUrl)) {
            pinShortcut(activity, uri, shortcutId, title, null);
            return;
        }
        ImageLoader.getInstance().loadBitmap(activity, iconUrl, new ImageLoadOptions(), new LoadListener() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extra) {
                pinShortcut(activity, uri, shortcutId, title, bitmap);
            }

            @Override
            public void onFail(String url, Object... extra) {
                pinShortcut(activity, uri, shortcutId, title, null);
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onExtend(Object... extra) {
            }
        });
    }

    private static void pinShortcut(Activity activity, String uri, String shortcutId, String title, Bitmap icon) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(activity.getPackageName());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, shortcutId)
                .setShortLabel(TextUtils.isEmpty(title) ? shortcutId : title)
                .setIcon(icon != null ? IconCompat.createWithBitmap(icon) : IconCompat.createWithResource(activity,
                        activity.getApplicationInfo().icon != 0 ? activity.getApplicationInfo().icon : R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }

    public static void createShortcut(Activity activity, String uri, String shortcutId, String iconUrl, String title) {
        addShortcut(activity, uri, shortcutId, iconUrl, title);
    }
}
