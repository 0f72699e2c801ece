package com.oblatia.framework.inflater;

import android.content.Context;

/**
 * The skinned layout inflater under the name the behaviour web page uses: ViewInflaterProvider's.
 */
public class LayoutInflaterProvider {
    public static ViewInflaterProvider from(Context context) {
        return ViewInflaterProvider.getInstance(context);
    }
}
