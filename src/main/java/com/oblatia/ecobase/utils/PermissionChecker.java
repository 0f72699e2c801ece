package com.oblatia.ecobase.utils;

import com.google.gson.Gson;
import com.oblatia.ecobase.model.PermissionsModel;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.permission.PermissionManager;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Whether the app holds the permissions a web page asks about ("permissions" in the uri's
 * params), as the JSON of a PermissionsModel.
 */
public class PermissionChecker {

    public static String checkPermissions(String uri) {
        PermissionsModel model = new PermissionsModel();
        model.res = new ArrayList<>();
        JSONArray names = JsonParseUtils.getJSONArray(JsonParseUtils.parseJson(uri), "permissions");
        for (int i = 0; names != null && i < names.length(); i++) {
            PermissionsModel.PermissionItemModel item = new PermissionsModel.PermissionItemModel();
            item.name = names.optString(i);
            item.status = PermissionManager.getInstance().hasPermission(AppContextHolder.getContext(), item.name);
            model.res.add(item);
        }
        return new Gson().toJson(model);
    }
}
