/*
 * Contract, shadowed as "IUIFunction", through which this module asks the host for night mode,
 * typefaces, location, hospital setup, privacy consent, and app, user and other info maps.
 */
package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.graphics.Typeface;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.summer.ProtocolShadow;

import java.util.Map;

@ProtocolShadow("IUIFunction")
public interface IUI {
	boolean getIsNightMode();
    Typeface getNormalTypeface();
	Typeface getBoldTypeface();
    String getCurrentBabyOutStr();
    void startLocation(ResultCallback callback);
    void jumpToSetHospital();

    Map<String, Object> getAppInfo();
    Map<String, Object> getOtherInfo();
    String getTbUserId();
    Map<String, Object> getUserInfo();
    String getRNH5Source(Activity dialog);
    boolean isAcceptedPrivancy();
}
