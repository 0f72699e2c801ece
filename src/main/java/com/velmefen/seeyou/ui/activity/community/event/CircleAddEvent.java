/*
 * Bundles an HttpResult, the BlockModel it relates to and a free-form extra string into one
 * object, registered under the name CircleAddEvent through the framework's @Event annotation.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.community.ui.model.BlockModel;
import com.oblatia.framework.summer.Event;
import com.oblatia.sdk.common.http.HttpResult;

@Event("CircleAddEvent")
public class CircleAddEvent
{
    public HttpResult result;
    public BlockModel block;
    public String extra;
    
    public CircleAddEvent(final HttpResult result, final BlockModel block, final String extra) {
        this.result = result;
        this.extra = extra;
        this.block = block;
    }
}
