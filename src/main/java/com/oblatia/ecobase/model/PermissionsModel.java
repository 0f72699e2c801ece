package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.List;

/** Permissions and whether each is granted, as the web page is told them. */
public class PermissionsModel implements Serializable {
    public List<PermissionItemModel> res;

    public static class PermissionItemModel implements Serializable {
        public String name;
        public boolean status;
    }
}
