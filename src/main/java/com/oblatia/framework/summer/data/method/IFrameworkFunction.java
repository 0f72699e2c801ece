/*
 * Bridges coded calls to a QuavolixFrameworkImp: one void action that shows a toast, plus fifteen
 * value getters, each chosen by an integer code. Callers choose invokeNoResult or invoke depending
 * on whether they want the delegate's value back. They must pass arguments in the order the
 * delegate's method takes them. Unknown codes fall to default, which logs the name with the tag
 * "summer" rather than throwing, and the delegate in impl can be replaced through setImpl with
 * another instance of the same type.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.taking.doctor.protocol.QuavolixFrameworkImp;

/**
 * Maps method codes onto a QuavolixFrameworkImp. Each code may appear in only one case, since Java
 * rejects duplicate case labels, so a new call needs a code not already used here.
 */
public class IFrameworkFunction extends BaseMethod {

    /**
     * Constructed eagerly, so calls made before any setImpl still reach a delegate.
     */
    private QuavolixFrameworkImp impl = new QuavolixFrameworkImp();

    @Override
    public Class getImplClass() {
        return QuavolixFrameworkImp.class;
    }

    @Override
    public void invokeNoResult(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case 1794203762:
                // Expects a Context then a String; for example (ctx, "hi") calls
                // showToastAction(ctx, "hi"). A null String passes through the cast unchanged.
                impl.showToastAction((android.content.Context) args[0], (java.lang.String) args[1]);
                break;
            default:
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.QuavolixFrameworkImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
    }

    @Override
    public Object invoke(String name, int methodCode, Object... args) {
        switch (methodCode) {
            case 1408661969:
                // None of these getters reads args, so the array may be empty. Primitive results
                // are boxed before being returned as Object.
                return impl.isYoungMode();
            case -1501121313:
                return impl.isOpenEcoRecommend();
            case -904317883:
                return impl.getRealToken();
            case -312841074:
                return impl.getThemeId();
            case -1751021615:
                return impl.isNightMode();
            case 1949318534:
                return impl.getBbDay();
            case 1260457377:
                return impl.isOpenAdRecommand();
            case -75324903:
                return impl.getMode();
            case 2063072634:
                return impl.getRealUserId();
            case -586530437:
                return impl.getVirtualUserId();
            case -75696719:
                return impl.getBBID();
            case -1716967447:
                return impl.getBabyBirthday();
            case 949873700:
                return impl.getVirtualToken();
            case 1959895353:
                return impl.getMode2();
            case 1149057828:
                return impl.isOpenPersonalRecommand();
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.QuavolixFrameworkImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        // Reached only after default has logged. A caller cannot tell this null from a getter that
        // itself returned null.
        return null;
    }

    @Override
    public <T> T invokeT(String name, int methodCode, Object... args) {
        switch (methodCode) {
            default:
                String[] split = name.split("$");
                Log.e("summer", "not found implements "
                        + "method com.oblatia.taking.doctor.protocol.QuavolixFrameworkImp$" + name
                        + "\"   !!!!!!!!!!!!!!");
                break;
        }
        return null;
    }

    @Override
    public void setImpl(Object obj) {
        if (obj instanceof QuavolixFrameworkImp) {
            this.impl = (QuavolixFrameworkImp) obj;
        }
    }
}
