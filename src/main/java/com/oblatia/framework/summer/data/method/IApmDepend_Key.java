/*
 * Exposes an ApmDependImpl through code-based dispatch: one void call hands a File and a callback
 * to postZip, and five getters are reached through invoke. The integer code alone selects the
 * branch, so the name passed in affects only the error log. setImpl may replace the default
 * delegate created with this object, and later calls go to the replacement.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.ui.apm.ApmDependImpl;

public class IApmDepend_Key extends BaseMethod {

    private ApmDependImpl impl = new ApmDependImpl();

    @Override
    public Class getImplClass() {
        return ApmDependImpl.class;
    }

    @Override
    public void invokeNoResult(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case 292875313:
                // args[0] must be a File and args[1] an ApmZipCallback, in that order; swapping
                // them fails on the first cast.
                impl.postZip((java.io.File) args[0], (com.oblatia.common.apm.upload.ApmZipCallback) args[1]);
                break;
            default:
                Log.e("summer", "not found implements "
                        + "method com.oblatia.framework.ui.apm.ApmDependImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public Object invoke(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case -1249348326:
                return impl.getUid();
            case 338302657:
                return impl.getClient();
            case 1988391289:
                return impl.getContext();
            case 1396396691:
                return impl.getPlatFormAppId();
            case -889252763:
                // None of these getters passes arguments, so any entries in args are ignored by
                // every case in this switch.
                return impl.isProduct();
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.framework.ui.apm.ApmDependImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public <T> T invokeT(String name, int methodCode, Object... args) {
        // This switch has only a default branch, so invokeT always logs and returns null whatever
        // the code.
        switch (methodCode) {
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.framework.ui.apm.ApmDependImpl$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public void setImpl(Object obj) {
        if (obj instanceof ApmDependImpl) {
            this.impl = (ApmDependImpl) obj;
        }
    }
}
