package com.oblatia.framework.ui.protocol;

/**
 * What the H5 pages ask of the period tools module: the A/B group of its tool pages.
 */
public interface ToolsProxyUIStub {
    String getPeriodToolInnerABString();
}
