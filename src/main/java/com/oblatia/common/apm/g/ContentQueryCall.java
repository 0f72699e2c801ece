/*
 * AspectJ around closure holding seven values, cast in order as ContentResolver, Uri, String
 * array, String, String array, String and JoinPoint; run returns DeviceUtils.queryContent applied
 * to them.
 */
package com.oblatia.common.apm.g;

import android.content.ContentResolver;
import android.net.Uri;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContentQueryCall extends AroundClosure {
    public ContentQueryCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        return DeviceUtils.queryContent((ContentResolver) state[0], (Uri) state[1], (String[]) state[2], (String) state[3], (String[]) state[4], (String) state[5], (JoinPoint) state[6]);
    }
}
