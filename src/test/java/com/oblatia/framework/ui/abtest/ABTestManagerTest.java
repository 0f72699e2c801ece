package com.oblatia.framework.ui.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDbHelper;

import java.util.HashMap;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A page's A/B record, as VelmefenActivity posts it on leaving, becomes the GA event "/abtest";
 * signed out, GA keeps it in its store until a user is known.
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestManagerTest {

    @Test
    public void theRecordBecomesAnAbtestEventWithItsActionAndParams() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ABTestPostBean bean = new ABTestPostBean();
        bean.action = 2;
        bean.name = "ui_time";
        bean.value = "12";
        bean.params = new HashMap<>();
        bean.params.put("pageName", "HomeActivity");
        ABTestManager.getInstance(AppContextHolder.getContext()).postABTestData(bean);

        GaBean stored = null;
        for (int i = 0; i < 100 && stored == null; i++) {
            for (GaBean b : GaDbHelper.getInstance(RuntimeEnvironment.getApplication()).loadAll(false)) {
                if ("/abtest".equals(b.path)) {
                    stored = b;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(stored);
        assertEquals(2, ((Number) stored.attributes.get("action")).intValue());
        assertEquals("HomeActivity", ((JSONObject) stored.attributes.get("params")).get("pageName"));
    }
}
