/*
 * Lets around advice resume one intercepted query on WXApiImplV10: run passes the eight stored
 * state slots to query_aroundBody0 and returns its result.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ContentResolver;
import android.net.Uri;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;

public class WXApiImplV10$AjcClosure1
        extends AroundClosure {
    public WXApiImplV10$AjcClosure1(Object[] args) {
        super(args);
    }

    // Unpacks the captured call state and invokes the woven query body.
    @Override
    public Object run(Object[] args) {
        // The args parameter is ignored, and the slot order set at construction must match these
        // casts, or a ClassCastException follows.
        Object[] state = this.state;
        return com.tencent.mm.sdk.openapi.WXApiImplV10.query_aroundBody0((WXApiImplV10) state[0],
                (ContentResolver) state[1], (Uri) state[2], (String[]) state[3],
                (String) state[4], (String[]) state[5], (String) state[6],
                (JoinPoint) state[7]);
    }
}
