// Stand-in for WXApiImplV10 of the old WeChat SDK (package com.tencent.mm.sdk, which the served
// opensdk replaced and no registry serves): only the woven query bodies its AjcClosure pieces in
// the sources call. Each asks the content resolver as the call it wraps did.
package com.tencent.mm.sdk.openapi;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.aspectj.lang.JoinPoint;

public final class WXApiImplV10 {
    private WXApiImplV10() {
    }

    private static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    static Cursor query_aroundBody0(WXApiImplV10 api, ContentResolver r, Uri u, String[] p, String s, String[] a, String o, JoinPoint jp) {
        return query(r, u, p, s, a, o);
    }

    static Cursor query_aroundBody2(WXApiImplV10 api, ContentResolver r, Uri u, String[] p, String s, String[] a, String o, JoinPoint jp) {
        return query(r, u, p, s, a, o);
    }

    static Cursor query_aroundBody4(WXApiImplV10 api, ContentResolver r, Uri u, String[] p, String s, String[] a, String o, JoinPoint jp) {
        return query(r, u, p, s, a, o);
    }

    static Cursor query_aroundBody6(WXApiImplV10 api, ContentResolver r, Uri u, String[] p, String s, String[] a, String o, JoinPoint jp) {
        return query(r, u, p, s, a, o);
    }

    static Cursor query_aroundBody8(WXApiImplV10 api, ContentResolver r, Uri u, String[] p, String s, String[] a, String o, JoinPoint jp) {
        return query(r, u, p, s, a, o);
    }

    static Cursor query_aroundBody10(WXApiImplV10 api, ContentResolver r, Uri u, String[] p, String s, String[] a, String o, JoinPoint jp) {
        return query(r, u, p, s, a, o);
    }

    static Cursor query_aroundBody12(WXApiImplV10 api, ContentResolver r, Uri u, String[] p, String s, String[] a, String o, JoinPoint jp) {
        return query(r, u, p, s, a, o);
    }

    static Cursor query_aroundBody14(WXApiImplV10 api, ContentResolver r, Uri u, String[] p, String s, String[] a, String o, JoinPoint jp) {
        return query(r, u, p, s, a, o);
    }

    static Cursor query_aroundBody16(WXApiImplV10 api, ContentResolver r, Uri u, String[] p, String s, String[] a, String o, JoinPoint jp) {
        return query(r, u, p, s, a, o);
    }
}
