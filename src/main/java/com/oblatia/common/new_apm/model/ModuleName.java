package com.oblatia.common.new_apm.model;

/**
 * The module a traced error comes from; getName() is the name reported.
 */
public enum ModuleName {
    OTHER("other"),
    API_COMMON("api_common"),
    RIGHTS("rights");

    private final String name;

    ModuleName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
