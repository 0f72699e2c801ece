package com.oblatia.period.base.feedback;

import java.io.Serializable;

/**
 * One negative-feedback label: its id and type (sent back when chosen), its text, and whether it
 * is shown chosen.
 */
public class NewsCloseFeedBackModel implements Serializable {
    public int id;
    public int type;
    public String val;
    public boolean isSelect;
}
