/*
 * Checks two A/B test paths. postABTestData turns an ABTestPostBean into a GA event stored under
 * path /abtest with its action and params, and the test polls GaDbHelper's store for it.
 * requestABTestInit asks a MockWebServer, set as host, for the experiments. Afterwards
 * AbTestManager.getAlias returns the fetched alias by its exp_key with its group and vars, and
 * returns null for any key the response lacked.
 */
package com.oblatia.framework.ui.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.oblatia.app.common.abtest.AbTestManager;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.abtest.controller.ABTestController;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDbHelper;
import com.oblatia.taking.doctor.StartRequests;

import java.util.HashMap;

import org.json.JSONObject;

import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's A/B record, as VelmefenActivity posts it on leaving, becomes the GA event "/abtest";
 * signed out, GA keeps it in its store until a user is known. The experiments the server gives
 * are what the app's lookups (AbTestManager.getAlias) see.
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestManagerTest {

    @Test
    public void theRecordBecomesAnAbtestEventWithItsActionAndParams() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Action, name, value and a params map are set, but only action and params are checked
        // below.
        ABTestPostBean bean = new ABTestPostBean();
        bean.action = 2;
        bean.name = "ui_time";
        bean.value = "12";
        bean.params = new HashMap<>();
        bean.params.put("pageName", "HomeActivity");
        ABTestManager.getInstance(AppContextHolder.getContext()).postABTestData(bean);

        GaBean stored = null;
        // Up to 100 rounds 50 ms apart, so about 5 seconds, each scanning every stored row for
        // /abtest, because the event is written off the test thread.
        for (int i = 0; i < 100 && stored == null; i++) {
            for (GaBean b : GaDbHelper.getInstance(RuntimeEnvironment.getApplication()).loadAll(false)) {
                if ("/abtest".equals(b.path)) {
                    stored = b;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(stored);
        // Stored attributes come back as Number and JSONObject, so action is read through intValue
        // and pageName through JSONObject.get.
        assertEquals(2, ((Number) stored.attributes.get("action")).intValue());
        assertEquals("HomeActivity", ((JSONObject) stored.attributes.get("params")).get("pageName"));
    }

    @Test
    public void theFetchedExperimentsAreWhatTheLookupsSee() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        // The only queued answer holds experiment viptest in group 2 with var is_show set to 1.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"alias\":[{\"exp_key\":\"viptest\","
                + "\"exp_id\":\"7\",\"group_id\":\"2\",\"vars\":{\"is_show\":1}}]}}"));
        server.start();
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, server.url("/").toString());
        try {
            // No alias is known before the fetch, so the alias found afterwards comes from this
            // request.
            assertNull(AbTestManager.getAlias(AppContextHolder.getContext(), "viptest"));
            ABTestController.getInstance(AppContextHolder.getContext()).requestABTestInit(new HashMap<>());
            // takeRequest without a timeout blocks until the request arrives. The finally block
            // clears the host and stops the server even when an assert fails.
            assertEquals("/abtest", server.takeRequest().getPath());
        } finally {
            System.clearProperty(UiHostConfig.PROPERTY_HOST);
            server.shutdown();
        }
        // Read after the server is shut down, so the alias comes from what the fetch kept, not
        // from a new request.
        ABTestBean.ABTestAlias alias = AbTestManager.getAlias(AppContextHolder.getContext(), "viptest");
        assertEquals("2", alias.group_id);
        assertEquals(1, alias.getInt("is_show", 0));
        assertNull(AbTestManager.getAlias(AppContextHolder.getContext(), "Android_auto_avif"));
    }
}
