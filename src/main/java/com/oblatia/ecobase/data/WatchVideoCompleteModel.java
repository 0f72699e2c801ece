package com.oblatia.ecobase.data;

import java.io.Serializable;

/** The data of the earn-coin response (no field of it is read). */
public class WatchVideoCompleteModel implements Serializable {
}
