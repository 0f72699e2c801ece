/*
 * Turns integer-coded calls into direct calls on a QuavolixUIImp: two void actions go through
 * invokeNoResult and ten value getters through invoke. Each case casts entries of args by position
 * to the types the delegate declares. A caller passing the wrong order gets a ClassCastException,
 * and one passing too few entries gets an ArrayIndexOutOfBoundsException. An unmatched code is
 * logged rather than thrown, and invoke then returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.taking.doctor.protocol.QuavolixUIImp;

/**
 * Dispatches method codes to a QuavolixUIImp that is created along with this object.
 */
public class IUIFunction extends BaseMethod {

    private QuavolixUIImp impl = new QuavolixUIImp();

    @Override
    public Class getImplClass() {
        return QuavolixUIImp.class;
    }

    @Override
    public void invokeNoResult(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case -228793933:
                impl.jumpToSetHospital();
                break;
            case -2145557208:
                // args[0] must be a ResultCallback, or null, which the cast lets through, and it
                // is handed unchanged to startLocation.
                impl.startLocation((com.oblatia.framework.ui.callback.ResultCallback) args[0]);
                break;
            default:
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.QuavolixUIImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public Object invoke(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case -1878490596:
                return impl.getCurrentBabyOutStr();
            case -1217981262:
                return impl.getBoldTypeface();
            case 1903677083:
                // The code, not the name, chose this branch; name is used only in the default log
                // message.
                return impl.getIsNightMode();
            case 1811096719:
                return impl.getUserInfo();
            case 242587193:
                return impl.getAppInfo();
            case 829771668:
                return impl.getNormalTypeface();
            case 1704287178:
                return impl.getTbUserId();
            case -1955806936:
                return impl.getOtherInfo();
            case -1360020891:
                // This is the one getter that reads args, and args[0] must be an Activity.
                return impl.getRNH5Source((android.app.Activity) args[0]);
            case 877305507:
                // Any primitive result from these getters is boxed to fit the Object return type.
                return impl.isAcceptedPrivancy();
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.QuavolixUIImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public <T> T invokeT(String name, int methodCode, Object... args) {
        // Only a default branch exists, so invokeT always logs and returns null.
        switch (methodCode) {
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.QuavolixUIImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    /**
     * Only a QuavolixUIImp replaces impl; other objects and null are ignored.
     */
    @Override
    public void setImpl(Object obj) {
        if (obj instanceof QuavolixUIImp) {
            this.impl = (QuavolixUIImp) obj;
        }
    }
}
