/*
 * Builds NetResult from hand-made HttpResult answers and checks how it maps them. The transport
 * answer carries the body as JSON text, and the code inside that text, not the transport's own
 * code, decides success and is the code reported. Data is parsed into the requested class only on
 * code 0.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.taking.doctor.privancy.PrivacyPolicyRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server answer {code, message, data} becomes a typed result; code 0 alone means success. */
@RunWith(RobolectricTestRunner.class)
public class NetResultTest {

    /**
     * Fakes a transport answer: the transport's success flag, its own code, and the raw body text.
     */
    private static HttpResult<Object> answer(boolean success, int code, Object body) {
        HttpResult<Object> result = new HttpResult<>();
        result.setSuccess(success);
        result.setCode(code);
        result.setResult(body);
        return result;
    }

    @Test
    public void codeZeroParsesTheDataAsTheGivenType() {
        NetResult<PrivacyPolicyRecord> result = new NetResult<>(
                answer(true, 200, "{\"code\":0,\"data\":{\"version\":4,\"accepted\":true}}"), PrivacyPolicyRecord.class);
        assertTrue(result.success);
        // The reported code comes from the body: 200 goes in as the transport code and 0 comes
        // out.
        assertEquals(0, result.code);
        assertEquals(4, result.data.getVersion());
    }

    @Test
    public void otherCodesKeepTheServerMessageAndFailuresNeverReportCodeZero() {
        NetResult<PrivacyPolicyRecord> refused = new NetResult<>(
                answer(true, 200, "{\"code\":11,\"message\":\"busy\"}"), PrivacyPolicyRecord.class);
        assertFalse(refused.success);
        assertEquals(11, refused.code);
        assertEquals("busy", refused.message);
        // A non-zero body code leaves data null even though the transport succeeded.
        assertNull(refused.data);

        NetResult<PrivacyPolicyRecord> failed = new NetResult<>(answer(false, 0, null), PrivacyPolicyRecord.class);
        assertFalse(failed.success);
        // A failed transport reports -1 although its code was 0, so a zero code is never read as
        // success.
        assertEquals(-1, failed.code);

        NetResult<PrivacyPolicyRecord> none = new NetResult<>(null, PrivacyPolicyRecord.class);
        // With no answer at all the failure shows in error, not in message.
        assertEquals("发起请求失败", none.error);
    }
}
