package com.oblatia.ecobase.data;

import java.util.Map;

/** One request DataManager sends: its url, its parameters, and whether it is a POST. */
public interface LoadDataSource {
    String getMethod();

    Map<String, Object> getParamsMap();

    boolean isPost();
}
