package com.oblatia.ecobase.entitys;

import java.io.Serializable;

/** The web page's request to go to another platform: where it leads. */
public class JumpOtherPlatDo implements Serializable {
    public String redirect_url;
}
