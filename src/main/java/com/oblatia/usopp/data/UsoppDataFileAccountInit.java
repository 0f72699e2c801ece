/*
 * Maps init names to fully qualified initializer class names, with the framework initializer
 * placed under an empty-string key.
 */
package com.oblatia.usopp.data;

import java.util.HashMap;
import java.util.Map;

public class UsoppDataFileAccountInit {

    public static Map<String, String> getUsoppData() {
        // A new map is built on every call.
        Map<String, String> map = new HashMap<>();
        map.put("", "com.oblatia.taking.doctor.init.FrameworkInit");
        map.put("AccountInit", "com.oblatia.taking.doctor.init.AccountInit");
        map.put("ApplicationInit", "com.oblatia.taking.doctor.init.ApplicationInit");
        return map;
    }
}
