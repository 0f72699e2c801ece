/*
 * Wraps a PrivacyPolicyImp for code-based dispatch, where invoke handles a single code that
 * returns isAcceptFirstStartApp and every other path just logs. invokeNoResult and invokeT have no
 * cases, so they log any code they receive and do nothing else. setImpl swaps the delegate only
 * for a PrivacyPolicyImp.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.taking.doctor.protocol.PrivacyPolicyImp;

public class PrivacyPolicyStub extends BaseMethod {

    /**
     * Created along with this object, so the one invoke case works before setImpl is ever called.
     */
    private PrivacyPolicyImp impl = new PrivacyPolicyImp();

    @Override
    public Class getImplClass() {
        return PrivacyPolicyImp.class;
    }

    @Override
    public void invokeNoResult(String name, int methodCode, Object... args) {
        switch (methodCode) {
            default:
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.PrivacyPolicyImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public Object invoke(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case 968327037:
                // Takes nothing from args, and a primitive result is boxed to Object.
                return impl.isAcceptFirstStartApp();
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.PrivacyPolicyImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        // Returned only for codes other than 968327037.
        return null;
    }

    @Override
    public <T> T invokeT(String name, int methodCode, Object... args) {
        switch (methodCode) {
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.PrivacyPolicyImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public void setImpl(Object obj) {
        if (obj instanceof PrivacyPolicyImp) {
            this.impl = (PrivacyPolicyImp) obj;
        }
    }
}
