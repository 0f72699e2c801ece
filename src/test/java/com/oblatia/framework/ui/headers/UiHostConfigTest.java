/*
 * Checks UiHostConfig's host rules. In production, getHost is the bare data host. Switching
 * ConfigManager to TEST or PRE_PRODUCT prefixes the app's hosts with test- or yf-, while an
 * outside host stays as it is, and resolveHost maps a prefixed name back. Setting PROPERTY_HOST
 * sends every URL to that one server. tearDown clears the property and switches back to PRODUCT,
 * because the environment lives in a shared ConfigManager.
 */
package com.oblatia.framework.ui.headers;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every request host of the app goes through UiHostConfig: environment hosts and the one-server setting. */
@RunWith(RobolectricTestRunner.class)
public class UiHostConfigTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(UiHostConfig.PROPERTY_HOST);
        ConfigManager.getInstance(AppContextHolder.getContext())
                .switchEnvironment(AppContextHolder.getContext(), ConfigManager.Environment.PRODUCT);
    }

    @Test
    public void testAndPreReleaseGiveTheAppHostsTheirPrefixOnly() {
        ConfigManager manager = ConfigManager.getInstance(AppContextHolder.getContext());
        // The environment starts at production, so the host has no prefix.
        assertEquals("https://data.app.example", UiHostConfig.getHost());

        manager.switchEnvironment(AppContextHolder.getContext(), ConfigManager.Environment.TEST);
        assertEquals("https://test-data.app.example", UiHostConfig.getHost());
        assertEquals("https://test-web.example/links/index.html?url=x", UiHostConfig.replaceHost("https://web.example/links/index.html?url=x"));
        // This host is not one of the app's, so replaceHost leaves it unchanged.
        assertEquals("https://api.weibo.com/2/x", UiHostConfig.replaceHost("https://api.weibo.com/2/x"));
        // A configured host name is compared in its production form.
        assertEquals("data.app.example", UiHostConfig.resolveHost("test-data.app.example"));

        manager.switchEnvironment(AppContextHolder.getContext(), ConfigManager.Environment.PRE_PRODUCT);
        // resolveUrl joins a bare path to the current environment's data host, here the yf-
        // prefixed one.
        assertEquals("https://yf-data.app.example/v3/sub/list", UiHostConfig.resolveUrl("/v3/sub/list"));
    }

    @Test
    public void theHostSettingSendsEveryUrlToOneServer() {
        System.setProperty(UiHostConfig.PROPERTY_HOST, "http://localhost:8080");
        // With the property set, the app's own host maps to the property's server.
        assertEquals("http://localhost:8080", UiHostConfig.getBaseUrl(UiHostConfig.getHost()));
        // The path and query are kept; only the scheme, host and port change.
        assertEquals("http://localhost:8080/api/configs?platform=mobile",
                UiHostConfig.getEnvironmentReplaceUrl("https://config.app.example/api/configs?platform=mobile"));
        // Together, resolveUrl and normalizeUrl map the protocol-relative host to the property's
        // server and reduce the doubled slash, giving /a/b.
        assertEquals("http://localhost:8080/a/b", UiHostConfig.normalizeUrl(UiHostConfig.resolveUrl("//diagnose.api.example//a/b")));
    }
}
