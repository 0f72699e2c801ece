/*
 * Maps a text size to a FontSizeConvertModel holding normal and large text sizes plus extra line
 * spacing. The constructor parses the embedded JSON table once into a map keyed by normal text
 * size. convert then truncates the requested size to a whole number and looks it up, falling back
 * to the unchanged size with zero spacing when no row matches.
 */
package com.oblatia.framework.ui.fontsize.resolver;

import com.oblatia.framework.ui.fontsize.model.FontSizeConvertModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FontSizeConverter {

    private String json = "[{\"normal_textSize\":11,\"normal_lineSpacingExtra\":18,\"large_textSize\":15,\"large_lineSpacingExtra\":24}," +
            "{\"normal_textSize\":12,\"normal_lineSpacingExtra\":20,\"large_textSize\":17,\"large_lineSpacingExtra\":28}," +
            "{\"normal_textSize\":13,\"normal_lineSpacingExtra\":20,\"large_textSize\":17,\"large_lineSpacingExtra\":28}," +
            "{\"normal_textSize\":14,\"normal_lineSpacingExtra\":22,\"large_textSize\":19,\"large_lineSpacingExtra\":30}," +
            "{\"normal_textSize\":15,\"normal_lineSpacingExtra\":24,\"large_textSize\":21,\"large_lineSpacingExtra\":34}," +
            "{\"normal_textSize\":16,\"normal_lineSpacingExtra\":26,\"large_textSize\":21,\"large_lineSpacingExtra\":34}," +
            "{\"normal_textSize\":17,\"normal_lineSpacingExtra\":28,\"large_textSize\":23,\"large_lineSpacingExtra\":36}," +
            "{\"normal_textSize\":18,\"normal_lineSpacingExtra\":28,\"large_textSize\":24,\"large_lineSpacingExtra\":36}," +
            "{\"normal_textSize\":21,\"normal_lineSpacingExtra\":34,\"large_textSize\":28,\"large_lineSpacingExtra\":42}]";

    /**
     * Filled only by parseTable. Keys are whole-number normal sizes boxed as Float, so a lookup
     * must use a float with no fractional part.
     */
    private Map<Float, FontSizeConvertModel> modelCache = new HashMap<>();

    public FontSizeConverter() {
        parseTable();
    }

    /**
     * 按取整后的字号查找转换模型，未找到时返回字号不变、行距为0的模型
     */
    public FontSizeConvertModel convert(float old) {
        // Truncation makes 14.7 map to key 14.0 and hit the table, while 20.0 misses because no
        // row has normal size 20. A hit returns the same cached instance on every call.
        float key = (int) old;
        if (modelCache.containsKey(key)) return modelCache.get(key);
        // Fallback for sizes outside the table: 20.0 yields size 20 with spacing 0 in both modes.
        FontSizeConvertModel model = new FontSizeConvertModel();
        model.setNormalTextSize(old);
        model.setNormalLineSpacingExtra(0);
        model.setLargeTextSize(old);
        model.setLargeLineSpacingExtra(0);
        return model;
    }

    public void parseTable() {
        try {
            JSONArray tables = new JSONArray(json);
            int length = tables.length();
            for (int i = 0; i < length; i++) {
                JSONObject table = tables.getJSONObject(i);

                // 表中的lineSpacingExtra为行高，减去字号得到额外行距
                float normalTextSize = table.optInt("normal_textSize", 14);
                int normalLineHeight = table.optInt("normal_lineSpacingExtra", 22);
                // For the 14 row, normal spacing is 22 - 14 = 8 and large spacing is 30 - 19 = 11.
                float normalLineSpacingExtra = normalLineHeight - normalTextSize;

                float largeTextSize = table.optInt("large_textSize", 19);
                int largeLineHeight = table.optInt("large_lineSpacingExtra", 30);
                float largeLineSpacingExtra = largeLineHeight - largeTextSize;

                FontSizeConvertModel model = new FontSizeConvertModel();
                model.setNormalTextSize(normalTextSize);
                model.setNormalLineSpacingExtra(normalLineSpacingExtra);
                model.setLargeTextSize(largeTextSize);
                model.setLargeLineSpacingExtra(largeLineSpacingExtra);
                // Rows are keyed by normal size, so a later row with the same normal size would
                // replace an earlier one.
                modelCache.put(normalTextSize, model);
            }
        } catch (Exception e) {
            // A parse error ends the loop and keeps only the rows read before it; convert uses the
            // fallback for the rest.
            e.printStackTrace();
        }
    }
}
