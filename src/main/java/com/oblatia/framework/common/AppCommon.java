package com.oblatia.framework.common;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * Which app of the family is running and which of the family's UI variants it uses. This is the
 * doctor app: none of the other apps, and the plain UI (no variant switched on).
 */
public class AppCommon {
    public static boolean isMainApp() {
        return false;
    }

    public static boolean isMainAppA() {
        return false;
    }

    public static boolean isMainAppB() {
        return false;
    }

    public static boolean isMainAppC() {
        return false;
    }

    public static boolean isMainAppD() {
        return false;
    }

    public static boolean isHomeApp() {
        return false;
    }

    public static boolean isSeeyouApp() {
        return false;
    }

    public static boolean isPregnancyApp() {
        return false;
    }

    public static boolean isParentingApp() {
        return false;
    }

    public static boolean isYunyuApp() {
        return false;
    }

    public static boolean isBaobaojiApp() {
        return false;
    }

    public static boolean isToolApp() {
        return false;
    }

    public static boolean isPartnerApp() {
        return false;
    }

    public static boolean isOverseasApp() {
        return false;
    }

    public static boolean isMallApp() {
        return false;
    }

    public static boolean isLiteApp() {
        return false;
    }

    public static boolean isHealthApp() {
        return false;
    }

    public static boolean isSecondaryApp() {
        return false;
    }

    public static boolean isStandaloneApp() {
        return false;
    }

    public static boolean isCommunityApp() {
        return false;
    }

    public static boolean isBlackTitleBar() {
        return false;
    }

    public static boolean isFlatTitleBar() {
        return false;
    }

    public static boolean isNewStyle() {
        return false;
    }

    public static boolean isRoundedStyle() {
        return false;
    }

    public static boolean isRoundedStyleAlt() {
        return false;
    }

    public static boolean isOrangeTheme() {
        return false;
    }

    public static boolean isTitleBarStatusBar() {
        return false;
    }

    public static boolean isStatusBarEnabled() {
        return false;
    }

    public static boolean isImmersiveMode() {
        return false;
    }

    public static boolean isSimpleCoverMode() {
        return false;
    }

    public static boolean isAsyncLoad() {
        return false;
    }

    public static boolean useAppIcon() {
        return false;
    }

    public static boolean isBabyMode() {
        return false;
    }

    public static boolean isGuestMode() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isNightMode() {
        return ProtocolInterpreter.getDefault().create(IFramework.class).isNightMode();
    }

    public static boolean isDebugMode() {
        return ConfigManager.getInstance(AppContextHolder.getContext()).isDebug();
    }

    public static String getPackageName() {
        return AppContextHolder.getContext().getPackageName();
    }

    /**
     * The app's index in the family (the mode the app reports), also its type for the socket and
     * the biz services.
     */
    public static int getAppType() {
        return ProtocolInterpreter.getDefault().create(IFramework.class).getMode();
    }

    public static int getDeviceTypeIndex() {
        return getAppType();
    }

    /**
     * Fixed socket device types of other apps of the family: none of them is this app.
     */
    public static boolean isDeviceType0() {
        return false;
    }

    public static boolean isDeviceType10000() {
        return false;
    }

    public static boolean isDeviceType30000() {
        return false;
    }

    public static boolean isDeviceType60000() {
        return false;
    }

    public static boolean isDeviceType70000() {
        return false;
    }

    /**
     * Variants of the shopping pages of other apps of the family: none of them is this app.
     */
    public static boolean isStandalone() {
        return false;
    }

    public static boolean isSkipYzjTab() {
        return false;
    }

    public static boolean isSheepApp() {
        return false;
    }

    public static boolean isYbb() {
        return false;
    }

    public static boolean isJq() {
        return false;
    }

    public static boolean isFanhuanStyle() {
        return false;
    }

    /**
     * A shopping page was hidden; this app keeps no state for it.
     */
    public static void onPageHidden() {
    }
}
