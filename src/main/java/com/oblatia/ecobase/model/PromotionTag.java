package com.oblatia.ecobase.model;

import java.io.Serializable;

/** One promotion tag of a goods item: its type decides the style, name its text, pict_url its picture. */
public class PromotionTag implements Serializable {
    public int type;
    public String name;
    public String pict_url;
}
