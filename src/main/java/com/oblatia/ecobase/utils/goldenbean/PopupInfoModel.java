package com.oblatia.ecobase.utils.goldenbean;

import java.io.Serializable;

/** The popup_info of a task status response: the golden bean dialog's title. */
public class PopupInfoModel implements Serializable {
    public String title;
}
