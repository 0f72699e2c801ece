package com.oblatia.component.init;

import android.content.Context;

import com.oblatia.app.common.config.CommonConfigController;
import com.oblatia.common.apm.ApmManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.fontsize.FontSizeResolver;
import com.oblatia.framework.ui.gray.GrayColorManager;
import com.quavolix.wukong.core.WukongInitializer;

import java.util.Arrays;

import app.common.util.FontUtil;

/**
 * Hands the application context to the shared component layer (app-common), once the
 * application's own inits have run, and starts the components: APM, grey mode, large font, the
 * app's fonts and page tracking; then preloads the server's config projects (app settings, app
 * tech, women's health) into the config store and tells its listeners, grey mode's among them.
 */
public class ComponentInitializer {

    public static void init(Context context) {
        CommonConfigController.getInstance().setContext(context);
        ApmManager.getInstance().init(AppContextHolder.getApplication());
        GrayColorManager.getInstance().init();
        FontSizeResolver.getInstance().init();
        FontUtil.getInstance().init(context);
        WukongInitializer.init();
        ConfigCenter.getInstance().addKeys(Arrays.asList("quavolix_app_setting", "apptech", "womens_health2"));
        ConfigCenter.getInstance().preload(context);
    }
}
