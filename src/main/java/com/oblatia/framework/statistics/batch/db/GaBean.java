package com.oblatia.framework.statistics.batch.db;

import java.util.HashMap;

/**
 * A GA event as it is sent, or stored for a later batch upload.
 */
public class GaBean {
    public long id;
    public String path;
    public String source;
    public String maintab;
    public String history;
    public String exp;
    public String _order;
    public HashMap<String, Object> attributes = new HashMap<>();
    public long timestamp;
    /**
     * 1 when the event goes to the GA TCP host.
     */
    public int isTcpHost;
}
