package com.oblatia.ecobase.data;

import java.io.Serializable;

/** A calendar reminder the web page asks for: its title and its start and end times. */
public class CalendaRemindModel implements Serializable {
    public String title;
    public String start_time;
    public String end_time;
}
