/*
 * Describes a custom sale page parsed from a JSON string carried in a campaign record's h5_url
 * field. The inner SaleCusotmPageJson holds that campaign record and turns its h5_url into a
 * SaleCustomPageDo, falling back to an empty instance when the string is null or empty.
 */
package com.oblatia.ecobase.model;

import android.text.TextUtils;

import com.oblatia.ecobase.utils.JsonParseUtils;
import com.oblatia.sdk.core.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleCustomPageDo implements Serializable {

    public String bundle;
    public String moduleName;
    public String url;
    public int width;
    public int height;
    public transient JSONObject h5UrlJsonObj;

    /**
     * If h5Url is not valid JSON, the error is logged and every field keeps its default.
     * h5UrlJsonObj is transient, so Java serialization drops it and leaves it null after
     * deserialization.
     */
    public SaleCustomPageDo(String h5Url){
        try {
            h5UrlJsonObj = new JSONObject(h5Url);
            width = JsonParseUtils.getInt(h5UrlJsonObj, "width");
            height = JsonParseUtils.getInt(h5UrlJsonObj, "height");
            bundle = JsonParseUtils.getString(h5UrlJsonObj, "bundle");
            moduleName = JsonParseUtils.getString(h5UrlJsonObj, "moduleName");
            url = JsonParseUtils.getString(h5UrlJsonObj, "url");
        } catch (JSONException e) {
            Logger.error("Exception", e);
        }
    }

    public SaleCustomPageDo(){

    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing SaleCustomPageDo to be
     * created.
     */
    public class SaleCusotmPageJson implements Serializable {
        public long id;
        public String name;
        public String start_at;
        public String end_at;
        public String h5_url;

        public SaleCusotmPageJson(){

        }

        public SaleCustomPageDo getSaleCusotmPageDo(){
            if (!TextUtils.isEmpty(h5_url)) {
                return new SaleCustomPageDo(h5_url);
            } else {
                return new SaleCustomPageDo();
            }
        }

    }


}
