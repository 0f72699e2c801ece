package com.oblatia.framework.ui.glide;

/**
 * Holds the AppGlideModuleCallback through which a host adjusts QuavolixAppGlideModule; without
 * one the module keeps Glide's defaults.
 */
public class QuavolixAppGlideModuleController {
    private static final QuavolixAppGlideModuleController INSTANCE = new QuavolixAppGlideModuleController();
    private AppGlideModuleCallback appGlideModuleCallback;

    public static QuavolixAppGlideModuleController getInstance() {
        return INSTANCE;
    }

    public AppGlideModuleCallback getAppGlideModuleCallback() {
        return appGlideModuleCallback;
    }
}
