/*
 * Maps integer codes onto calls to a SeeyouToAccountStubImpl delegate: two void actions go through
 * invokeNoResult and three value calls through invoke. Arguments come in the args array by
 * position and are cast to each delegate parameter type. The name argument only labels the log
 * line written for unmatched codes. setImpl replaces the delegate with another
 * SeeyouToAccountStubImpl and ignores anything else.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.taking.doctor.protocol.SeeyouToAccountStubImpl;

public class SeeyouToAccount extends BaseMethod {

    private SeeyouToAccountStubImpl impl = new SeeyouToAccountStubImpl();

    @Override
    public Class getImplClass() {
        return SeeyouToAccountStubImpl.class;
    }

    @Override
    public void invokeNoResult(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case -417675809:
                impl.toFeedBackWebViewActivity((android.content.Context) args[0]);
                break;
            case 1781404225:
                // The Integer is unboxed; for example (7) calls setIdentifyModelValue(7), and a
                // null entry throws NullPointerException.
                impl.setIdentifyModelValue(((Integer) args[0]).intValue());
                break;
            default:
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.SeeyouToAccountStubImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public Object invoke(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case -1363040309:
                // args[0] must be an HttpResult, or null, which the cast lets through to
                // isShowToast.
                return impl.isShowToast((com.oblatia.sdk.common.http.HttpResult) args[0]);
            case 114243701:
                return impl.needUploadBaobaojiDBWhenFeedbackRecordIssue();
            case 2135343260:
                // The String in args[0] goes to the delegate's decrypt as it is, and the result
                // comes back as Object.
                return impl.decrypt((java.lang.String) args[0]);
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.SeeyouToAccountStubImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public <T> T invokeT(String name, int methodCode, Object... args) {
        // invokeT has no cases here, so it logs and returns null for every code.
        switch (methodCode) {
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.SeeyouToAccountStubImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public void setImpl(Object obj) {
        if (obj instanceof SeeyouToAccountStubImpl) {
            this.impl = (SeeyouToAccountStubImpl) obj;
        }
    }
}
