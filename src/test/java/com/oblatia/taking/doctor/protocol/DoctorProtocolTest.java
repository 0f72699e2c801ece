package com.oblatia.taking.doctor.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.common.ValueReceiver;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The /doctor/* routes as a page calls them through the router, each answered on its own path:
 * on this device no certificate exists (the authority's SDK is a stand-in without one).
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorProtocolTest {
    /**
     * Answers in arrival order; call reads the one at the index the list's size had before the
     * route was opened.
     */
    private final List<org.json.JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Each answer arrives as a JSON string and is parsed into an org.json object; an answer
        // that cannot be parsed fails the test through AssertionError instead of being dropped.
        OblaTiaJSBridgeUtil.getInstance().registerCallBack(15, new ValueReceiver() {
            @Override
            public void receive(Object value) {
                try {
                    answers.add(new org.json.JSONObject((String) value));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @After
    public void tearDown() {
        // Unregisters the same id registered in setUp, so the next test starts with a fresh
        // receiver.
        OblaTiaJSBridgeUtil.getInstance().unRegisterCallBackRN(15);
    }

    /**
     * Opening must succeed, and afterwards exactly one answer must arrive: none within about 2 s,
     * or more than one, fails with the path as the message.
     */
    private org.json.JSONObject call(String path, JSONObject params) throws Exception {
        int before = answers.size();
        // UrlBuilder takes the scheme, the path and the parameters, which are null for routes that
        // need none.
        assertTrue(path, DilutionRouter.getInstance().open(UrlBuilder.build("oblatia", path, params)));
        for (int i = 0; i < 100 && answers.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(path, before + 1, answers.size());
        return answers.get(before);
    }

    @Test
    public void withoutACertificateEachRouteAnswersWhatIsMissing() throws Exception {
        // The same missing certificate gives a different status on each route (1, 3, 1, -1, 0 and
        // 3 below), so each code is checked against its own route.
        assertEquals(1, call("/doctor/existsCert", null).getInt("status"));
        assertEquals(3, call("/doctor/certUpdate", null).getInt("status"));
        assertEquals(1, call("/doctor/isPinExempt", null).getInt("status"));
        assertEquals(-1, call("/doctor/clearPin", null).getInt("status"));
        assertEquals(0, call("/doctor/clearCert", null).getInt("status"));

        // Parameters are built with fastjson's JSONObject, while answers are org.json objects; the
        // two share a simple name, which is why the answers' class is written out in full.
        JSONObject keep = new JSONObject();
        keep.put("keepDay", 7);
        assertEquals(3, call("/doctor/certKeepPin", keep).getInt("status"));

        JSONObject sign = new JSONObject();
        // Two ids separated by a comma; the route answers before it signs anything, with the
        // message for a missing client id or certificate.
        sign.put("uniqueIds", "r1,r2");
        org.json.JSONObject signed = call("/doctor/signList", sign);
        assertEquals(1, signed.getInt("status"));
        assertEquals("本地无clientid或者无证书", signed.getString("message"));
    }

    @Test
    public void certDownAsksForTheDoctorInfoFirstAndReportsTheFailedRequest() throws Exception {
        // As the test name states, the route first requests the doctor's info; here that request
        // fails, so the answer carries the request-failure message.
        org.json.JSONObject answer = call("/doctor/certDown", null);
        assertEquals(1, answer.getInt("status"));
        assertEquals("接口请求失败", answer.getString("message"));
    }
}
