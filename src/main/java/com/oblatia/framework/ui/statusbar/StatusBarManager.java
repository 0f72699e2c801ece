package com.oblatia.framework.ui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Applies the app's status bar (StatusBarConfig, set once by init) to each page, and the direct
 * colour, font, translucent and full-screen calls of the pages.
 */
public class StatusBarManager {
    public static final StatusBarManager INSTANCE = new StatusBarManager();

    private StatusBarConfig config = new StatusBarConfig();

    public static StatusBarManager getInstance() {
        return INSTANCE;
    }

    public void init(StatusBarConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * Whether init's config colours this page's bar: it is on and the page (or the activity of a
     * page inside one) is not in the white list of pages that set their own bar.
     */
    public boolean isUseStatusBar(Object page) {
        if (page == null || !config.enabled) {
            return false;
        }
        return !config.whiteList.contains(page.getClass().getName());
    }

    /** Colours the activity's bar by the config, unless the config does not cover it. */
    public void applyStatusBar(Activity activity) {
        if (!isUseStatusBar(activity)) {
            return;
        }
        String name = activity.getClass().getName();
        int color = config.statusBarColor;
        for (Map.Entry<String, Integer> entry : config.regMap.entrySet()) {
            if (entry.getValue() != null && Pattern.compile(entry.getKey()).matcher(name).find()) {
                color = entry.getValue();
                break;
            }
        }
        Boolean flag = config.flagMap.get(name);
        boolean darkFont = flag != null ? flag : StatusBarUtils.isLightColor(color);
        if (darkFont && !StatusBarHelper.INSTANCE.isSupported()) {
            // Dark icons cannot be drawn here: the flag colour keeps the light icons readable.
            StatusBarUtils.setStatusBarColor(activity, config.flagColor, StatusBarUtils.STATUS_LIGHT_FONT);
            return;
        }
        StatusBarUtils.setStatusBarColor(activity, color,
                darkFont ? StatusBarUtils.STATUS_DARK_FONT : StatusBarUtils.STATUS_LIGHT_FONT);
    }

    /** Same as applyStatusBar, for pages that do not extend the framework's activity. */
    public void attach(Activity activity) {
        applyStatusBar(activity);
    }

    /** Colours the bar like titleBar (defaultColor when it has no plain colour); immersive lets the page draw under it. */
    public void setStatusBar(Activity activity, View titleBar, int defaultColor, boolean immersive) {
        if (activity == null) {
            return;
        }
        if (immersive) {
            enableImmersive(activity);
        } else {
            StatusBarStyle.applyGrayWithTitleBar(activity, titleBar, defaultColor);
        }
    }

    public void setStatusBarColor(Activity activity, int color) {
        StatusBarUtils.setStatusBarColor(activity, color, 0);
    }

    /** VideoActivity's name for setStatusBarColors. */
    public void setStatusBarColor(Activity activity, int color, int flagColor) {
        setStatusBarColors(activity, color, flagColor);
    }

    /** color where dark icons can be drawn, flagColor (with light icons) where they cannot. */
    public void setStatusBarColors(Activity activity, int color, int flagColor) {
        if (StatusBarUtils.isLightColor(color) && !StatusBarHelper.INSTANCE.isSupported()) {
            StatusBarUtils.setStatusBarColor(activity, flagColor, StatusBarUtils.STATUS_LIGHT_FONT);
        } else {
            StatusBarUtils.setStatusBarColor(activity, color, 0);
        }
    }

    /** Lets the page draw under a transparent bar. */
    public void initStatusBar(Activity activity) {
        enableImmersive(activity);
    }

    public void enableImmersive(Activity activity) {
        setTranslucentStatusBar(activity, true);
    }

    public void setTranslucent(Activity activity) {
        setTranslucentStatusBar(activity, true);
    }

    public void setTranslucentStatusBar(Activity activity, boolean translucent) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decor.setSystemUiVisibility(flags & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            window.setStatusBarColor(config.statusBarColor);
        }
    }

    public void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Leaves full screen and shows the bar with dark (darkFont) or light icons; translucent lets the page draw under it. */
    public void setStatusBarMode(Activity activity, boolean darkFont, boolean translucent) {
        setFullScreen(activity, false);
        setStatusBarFont(activity, darkFont, translucent);
    }

    public void setStatusBarFont(Activity activity, boolean darkFont, boolean translucent) {
        if (activity == null) {
            return;
        }
        if (translucent) {
            setTranslucentStatusBar(activity, true);
        }
        StatusBarUtils.setDarkFont(activity, darkFont);
    }
}
