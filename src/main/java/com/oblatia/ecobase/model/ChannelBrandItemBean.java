package com.oblatia.ecobase.model;

import java.io.Serializable;

/** Part of a shop list model as the server sends it (no field of it is read in the app). */
public class ChannelBrandItemBean implements Serializable {
}
