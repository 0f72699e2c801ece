package com.oblatia.framework.ui.gray;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    private static final String PREFS = "bottom_action_sheet";
    private static final String KEY_TOOL_IDS = "shortcut_tool_ids";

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

    /** Remembers that the tool was put on the home screen. */
    public static void recordToolId(String toolId) {
        Context context = AppContextHolder.getContext();
        if (context == null || TextUtils.isEmpty(toolId)) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_TOOL_IDS, new HashSet<>()));
        ids.add(toolId);
        prefs.edit().putStringSet(KEY_TOOL_IDS, ids).apply();
    }

    public static void recordToolsId(String toolId) {
        recordToolId(toolId);
    }

    /**
     * Asks the launcher to pin a home-screen shortcut that opens uri in the app, under the app's
     * icon. Returns whether the launcher took the request.
     */
    public static boolean addShortcut(Activity activity, String uri, String shortcutId, String iconUrl, String title) {
        if (activity == null || TextUtils.isEmpty(uri) || !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(activity.getPackageName());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, shortcutId)
                .setShortLabel(TextUtils.isEmpty(title) ? shortcutId : title)
                .setIcon(IconCompat.createWithResource(activity, activity.getApplicationInfo().icon != 0
                        ? activity.getApplicationInfo().icon : R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }

    public static boolean createShortcut(Activity activity, String uri, String shortcutId, String iconUrl, String title) {
        return addShortcut(activity, uri, shortcutId, iconUrl, title);
    }
}
