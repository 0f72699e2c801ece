/*
 * Supplies region and hospital lists for the picker screens. Provinces and cities come from one
 * JSON asset, read once into a string and parsed once into a list that later calls filter by
 * parent id. Hospitals come from the account server for a given area. Every query returns a new
 * list, empty when nothing matches or loading fails.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalDataManager {


    /**
     * Holder-class singleton: the instance is created on first call, and JVM class loading makes
     * that creation happen once.
     */
    static HospitalDataManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final HospitalDataManager INSTANCE = new HospitalDataManager();
    }

    private HospitalDataManager() {
    }

    /**
     * Parsed once and reused; the filters below copy matching entries into new lists, so callers
     * never change this list.
     */
    private List<Region> regionCache;

    /**
     * Raw asset text, kept so it is read from disk at most once while reads succeed.
     */
    private String cachedJson;

    private String loadJson(Context context) {
        if (StringUtils.isEmpty(cachedJson)) {
            try {
                InputStream inputStream = context.getResources().getAssets().open("provience_city_hospital.json");
                // The buffer is sized from available() and filled with one read call.
                int available = inputStream.available();
                byte[] bytes = new byte[available];
                inputStream.read(bytes);
                cachedJson = new String(bytes, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cachedJson;
    }

    private List<Region> loadRegions(Context context) {
        if (regionCache == null) {
            // Assigned before parsing, so if parsing fails the empty or partly filled list stays
            // cached and later calls do not retry.
            regionCache = new ArrayList<Region>();
            try {
                String json = loadJson(context);
                JSONObject jsonObject = new JSONObject(json);
                // The asset holds its records under a top-level "RECORDS" array, each turned into
                // one Region.
                JSONArray jsonArray = jsonObject.getJSONArray("RECORDS");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Region r = new Region(jsonArray.getJSONObject(i));
                    regionCache.add(r);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return regionCache;
    }

    /**
     * Linear scan of the cached list. Example: parentId 12 returns, in asset order, each region
     * whose parent_id is 12.
     */
    List<Region> getRegionsByParent(Context context, int parentId) {
        List<Region> result = new ArrayList<Region>();
        for (Region r : loadRegions(context)) {
            if (r.parentId == parentId) {
                result.add(r);
            }
        }
        return result;
    }

    /**
     * A province is any region with parent id 0; a record without "parent_id" also lands here,
     * since Region reads it with optInt.
     */
    List<Region> getProvinces(Context context) {
        List<Region> result = new ArrayList<Region>();
        for (Region r : loadRegions(context)) {
            if (r.parentId == 0) {
                result.add(r);
            }
        }
        return result;
    }

    /**
     * Any exception, a null response or a non-success result yields the empty list, so callers
     * never see an error directly.
     */
    List<Region> fetchRegionsFromServer(Context context, int areaId) {
        List<Region> result = new ArrayList<Region>();
        try {
            HttpResult response = AccountManager.getInstance().getHospitals(context, areaId);
            if (response != null && response.isSuccess()) {
                JSONArray jsonArray = new JSONArray(response.getResult().toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    Region level0Region = new Region(json);
                    result.add(level0Region);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
