package com.velmefen.seeyou.community.ui.protocolshadow;

import android.content.Context;

import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolShadow;

/**
 * What the community asks of the pregnancy tools; bound by the name "Community2PregnancyToolsStub".
 */
@ProtocolShadow("Community2PregnancyToolsStub")
public interface Community2PregnancyToolsStub {

    /**
     * Opens the user's expectant package to pick from; the callback gets the text to append and, if
     * any, an image url.
     */
    void jumpToMyExpectantPackage(Context context, Callback callback);
}
