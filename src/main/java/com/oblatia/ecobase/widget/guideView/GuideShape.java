package com.oblatia.ecobase.widget.guideView;

/** The shape a guide cuts out around its target view (HollowInfo.shape). */
public interface GuideShape {
}
