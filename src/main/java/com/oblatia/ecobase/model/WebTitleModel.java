package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/** The buttons a web page puts at the right of the title bar: up to two, each an icon or a text. */
public class WebTitleModel implements Serializable {
    public List<RightTitleModel> data;

    public static class RightTitleModel implements Serializable {
        public String icon;
        public String text;
    }
}
