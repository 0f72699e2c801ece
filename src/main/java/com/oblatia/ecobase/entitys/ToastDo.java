package com.oblatia.ecobase.entitys;

import java.io.Serializable;

/** The data of the coin check-in ad award response (no field of it is read). */
public class ToastDo implements Serializable {
}
