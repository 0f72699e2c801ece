package com.oblatia.ecobase.widget.guideView;

/** The guide over a page; HollowInfo holds the callback of one of its cut-outs. */
public class GuideController {

    /** Told about a guide's cut-out (HollowInfo.callback). */
    public interface GuideCallback {
    }
}
