package com.oblatia.ecobase.statistics;

import com.oblatia.ecobase.entitys.ExposureRecordDo;

/** Told when a content of the page was exposed. */
public interface ExposureListener {
    void onExposure(int contentId, ExposureRecordDo recordDo);
}
