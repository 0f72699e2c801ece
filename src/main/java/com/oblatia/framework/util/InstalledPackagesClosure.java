/*
 * AspectJ around-closure that replays a wrapped getInstalledPackages call: its state holds the
 * PackageManager, the flags as a boxed int and the JoinPoint, which run unpacks and passes to
 * MarketUtils.queryInstalledPackages.
 */
package com.oblatia.framework.util;

import android.content.pm.PackageManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InstalledPackagesClosure extends AroundClosure {
    public InstalledPackagesClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] _AJC_args) {
        Object[] state = this.state;
        return MarketUtils.queryInstalledPackages((PackageManager) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
    }
}
