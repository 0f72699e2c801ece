package com.oblatia.ecobase.jump;

import android.content.Context;

import com.oblatia.ecobase.router.EcoUriHelper;

/** Goes where a shop link leads (EcoUriHelper.open). */
public class JumpHelper {

    public static boolean jump(Context context, String uri) {
        return EcoUriHelper.open(context, uri);
    }
}
