package com.oblatia.common.apm.symbol;

import java.util.HashMap;
import java.util.Map;

/**
 * Named buckets of timing marks ("step:ms"), appended during start-up and read into APM events.
 */
public class SymbolRecorder {
    private static final SymbolRecorder instance = new SymbolRecorder();
    private final Map<String, StringBuilder> buckets = new HashMap<>();

    public static SymbolRecorder getInstance() {
        return instance;
    }

    /**
     * Marks in one bucket are separated by ";".
     */
    public synchronized void append(String key, String symbol) {
        StringBuilder bucket = buckets.get(key);
        if (bucket == null) {
            buckets.put(key, new StringBuilder(symbol));
        } else {
            bucket.append(';').append(symbol);
        }
    }

    /**
     * The bucket's marks, or null when nothing was appended under key.
     */
    public synchronized String getSymbols(String key) {
        StringBuilder bucket = buckets.get(key);
        return bucket == null ? null : bucket.toString();
    }
}
