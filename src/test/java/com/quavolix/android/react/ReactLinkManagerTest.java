/*
 * Routes RN links through the DilutionRouter singleton, whose listener intercepts every request
 * and keeps it in a field, so the tests can read the path and parameters the link manager built.
 * Other tests load JSON link tables into the ReactLinkManager singleton and look up entries by web
 * URL, prefetch key and cached bundle path. Both singletons outlive each test, so the listener is
 * removed afterwards and the manager is re-enabled after it has been switched off.
 */
package com.quavolix.android.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.listener.DilutionListener;
import com.oblatia.dilutions.request.DilutionsRequest;
import com.oblatia.framework.context.AppContextHolder;
import com.quavolix.android.react.data.ReactLinkItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** RN links: a link opens the "/reactnative" route with the page's parameters; the links table maps URLs to pages, prefetch keys and cached bundle paths. */
@RunWith(RobolectricTestRunner.class)
public class ReactLinkManagerTest {
    /**
     * Holds the last request seen by onIntercept; it stays null until a link is opened.
     */
    private DilutionsRequest routed;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ReactManager.init(RuntimeEnvironment.getApplication());
        DilutionRouter.getInstance().setListener(new DilutionListener() {
            public boolean shouldIntercept(String uri) { return false; }
            public boolean onRedirect(String url) { return false; }
            // Returning true claims the request, so the router goes no further with it.
            public boolean onIntercept(DilutionsRequest request) { routed = request; return true; }
            public boolean onFallback(DilutionsRequest request) { return false; }
        });
    }

    @After
    public void tearDown() {
        // Removes the listener, so the router keeps no reference to this test instance.
        DilutionRouter.getInstance().setListener(null);
    }

    @Test
    public void rnLinkOpensTheReactRouteWithThePageParameters() throws Exception {
        String link = "RN://" + URLEncoder.encode("rn://page?moduleName=Clinic&title=Doctors&cool=1&hideNavBarBottomLine=1", "UTF-8");
        assertTrue(ReactLinkManager.getInstance().openLink(link));
        assertEquals("/reactnative", routed.getPath());
        assertEquals("Clinic", routed.getParams().get("moduleName"));
        assertEquals("Doctors", routed.getParams().get("title"));
        // "cool=1" and "hideNavBarBottomLine=1" look alike but arrive typed differently: cool as
        // the boolean true, hideNavBarBottomLine as the number 1.
        assertEquals(true, routed.getParams().get("cool"));
        assertEquals(1, routed.getParams().get("hideNavBarBottomLine"));
        // The link exactly as passed in is also sent along under "url".
        assertEquals(link, routed.getParams().get("url"));
    }

    @Test
    public void linksTableFindsPagesPrefetchKeysAndBundlePaths() throws Exception {
        String page = URLEncoder.encode("rn://page?moduleName=Clinic&prePage=home", "UTF-8");
        ReactLinkManager links = ReactLinkManager.getInstance();
        // A table with status true and a single entry that pairs an RN page with a web URL. Its
        // prePage=home is expected to register the entry as the prefetch item under "home".
        links.loadLinks("{\"type\":\"ok\",\"status\":true,\"data\":{\"list\":[{\"rn_url\":\"RN://" + page
                + "\",\"h5_url\":\"https://web.example/clinic\"}]}}");
        // The lookup is expected to ignore the query, so "?from=push" still finds the clinic
        // entry.
        ReactLinkItem item = links.findLink("https://web.example/clinic?from=push");
        assertEquals("Clinic", item.getParams());
        assertSame(item, PrefetchManager.getInstance().preloadLinks.get("home"));
        String root = RuntimeEnvironment.getApplication().getExternalCacheDir().getAbsolutePath();
        // The cached bundle path is the external cache directory, then "/quavolix_react/", then
        // the encoded page.
        assertEquals(root + "/quavolix_react/" + page, links.getCachedBundlePath("https://web.example/clinic"));

        // After a table with status false, no link is found.
        links.loadLinks("{\"type\":\"off\",\"status\":false,\"data\":{\"list\":[]}}");
        assertNull(links.findLink("https://web.example/clinic"));
        // Turns links back on in the shared singleton after the off table, so later tests can
        // still find links.
        links.setEnabled(true);
    }

    @Test
    public void aNonNumericHideNavBarBottomLineLosesNoLink() throws Exception {
        String ward = URLEncoder.encode("rn://page?moduleName=Ward&hideNavBarBottomLine=yes", "UTF-8");
        String clinic = URLEncoder.encode("rn://page?moduleName=Clinic", "UTF-8");
        ReactLinkManager links = ReactLinkManager.getInstance();
        // A Ward entry with a non-numeric hideNavBarBottomLine, followed by a normal Clinic entry.
        links.loadLinks("{\"type\":\"ok\",\"status\":true,\"data\":{\"list\":[{\"rn_url\":\"RN://" + ward
                + "\",\"h5_url\":\"https://web.example/ward\"},{\"rn_url\":\"RN://" + clinic + "\",\"h5_url\":\"https://web.example/clinic\"}]}}");
        // Both entries must survive: the bad value drops neither Ward nor the entry after it.
        assertEquals("Ward", links.findLink("https://web.example/ward").getParams());
        assertEquals("Clinic", links.findLink("https://web.example/clinic").getParams());
        assertTrue(links.openLink("RN://" + ward));
        assertEquals("Ward", routed.getParams().get("moduleName"));
    }
}
