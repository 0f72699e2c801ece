package com.melnerix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The router hands a page its parameters as JSON in the "uri-call-param" extra. */
@RunWith(RobolectricTestRunner.class)
public class UriCallUtilsTest {

    @Test
    public void readsTheParamsObjectOfTheUriCallExtra() {
        Intent intent = new Intent().putExtra("uri-call-param", "{\"params\":{\"id\":7,\"name\":\"a\"}}");
        JSONObject params = UriCallUtils.parseUriCallParams(intent);
        assertEquals(7, params.getIntValue("id"));
        assertEquals("a", params.getString("name"));
    }

    @Test
    public void givesNullWithoutTheExtraOrWithBadJson() {
        assertNull(UriCallUtils.parseUriCallParams(new Intent()));
        assertNull(UriCallUtils.parseUriCallParams(new Intent().putExtra("uri-call-param", "{not json")));
        assertNull(UriCallUtils.parseUriCallParams(new Intent().putExtra("uri-call-param", "{\"params\":3}")));
    }
}
