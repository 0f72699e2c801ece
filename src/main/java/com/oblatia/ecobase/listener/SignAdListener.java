package com.oblatia.ecobase.listener;

import android.view.View;

/**
 * SignAdView's answers: onSignSuccess once its material is bound (view null when there is none),
 * onAdClick for a tapped material with its 1-based position.
 */
public interface SignAdListener {
    void onSignSuccess(View view, String materialId, String materialStyle, String displayStyle);

    void onAdClick(String materialId, String materialStyle, String displayStyle, String position,
                   boolean hasRedirect, String redirectUrl);
}
