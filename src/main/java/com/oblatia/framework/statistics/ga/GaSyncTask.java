package com.oblatia.framework.statistics.ga;

/**
 * A sync step that GaSyncManager runs on request.
 */
public interface GaSyncTask {
    void execute();
}
