package com.oblatia.common.new_apm.model;

/**
 * One traced error: where it happened, its kind and what is known about it.
 */
public class TraceErrorModel {
    public String pageName;
    public ModuleName moduleName;
    public ErrorType errorType;
    public String message;
    public String detail;
}
