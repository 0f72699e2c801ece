package com.oblatia.ecobase.entitys;

import java.io.Serializable;

/** The web page's request to go somewhere after a loading dialog (seconds) or a toast (text). */
public class LoadingToastDo implements Serializable {
    public String redirect_url;
    public float loading_second;
    public String loading_str;
}
