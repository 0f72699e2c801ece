package com.oblatia.ecobase.data;

import java.io.Serializable;
import java.util.List;

/** An ad position's configured material, as SignAdView shows it. */
public class AdPositionConfigModel implements Serializable {

    /** The material: its id, title, display style and the images (up to three are shown). */
    public static class MaterialData implements Serializable {
        public String id;
        public String title;
        public String display_style;
        public List<MaterialDataBean> data;
    }

    /** One image of the material and where tapping it leads. */
    public static class MaterialDataBean implements Serializable {
        public String image;
        public String redirect_url;
    }
}
