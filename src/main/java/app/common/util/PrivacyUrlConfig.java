/*
 * Holds the privacy page address, chosen between test and production by isTestEnv once, when the
 * class loads; it does not change afterwards.
 */
package app.common.util;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.config.ConfigManager;

public class PrivacyUrlConfig {
    public static final String PRIVACY_URL = ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv() ?
            "https://test-view.app.example/users/privacy.html" : "https://view.app.example/users/privacy.html";
}
