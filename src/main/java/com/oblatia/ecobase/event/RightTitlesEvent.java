package com.oblatia.ecobase.event;

import com.oblatia.ecobase.model.WebTitleModel;

/** The web page's buttons for the right of the title bar. */
public class RightTitlesEvent {
    public final WebTitleModel model;

    public RightTitlesEvent(WebTitleModel model) {
        this.model = model;
    }
}
