package com.oblatia.ecobase.statistics.apm.event;

import java.io.Serializable;

/** The base of the shop's APM event infos. */
public abstract class BaseEventInfo implements Serializable {
}
