/*
 * Wraps a stored MessageDO for display by decoding its originalData from Base64 to UTF-8 text,
 * parsing that as JSON and copying the fields into plain members. If any step throws, the
 * exception is only printed, and the defaults stay in place.
 */
package com.oblatia.taking.doctor.message.model;

import com.oblatia.framework.util.Base64Util;
import com.oblatia.taking.doctor.message.db.MessageDO;

import org.json.JSONObject;

/**
 * A stored message as the lists show it: the fields of the push JSON that MessageDO keeps as
 * Base64 in originalData. Data that does not decode leaves every field empty.
 */
public class MessageAdapterModel {
    private final MessageDO messageDO;
    /**
     * "" defaults stay when decoding fails; uri then stays null and uri_type stays 0.
     */
    private String title = "";
    private String msg_title = "";
    private String content = "";
    private String uri;
    private int uri_type;
    private String url_title = "";
    private String image = "";
    private String updated_date = "";

    public MessageAdapterModel(MessageDO messageDO) {
        this.messageDO = messageDO;
        try {
            // The JSON is parsed completely before any field is assigned, so a null or bad
            // originalData leaves every field at its default.
            JSONObject json = new JSONObject(new String(Base64Util.decode(messageDO.getOriginalData()), "UTF-8"));
            title = json.optString("title");
            msg_title = json.optString("msg_title");
            content = json.optString("content");
            // Checked with has so a missing "uri" gives null, not the "" optString would return.
            uri = json.has("uri") ? json.optString("uri") : null;
            // optInt yields 0 when "uri_type" is absent or not a number.
            uri_type = json.optInt("uri_type");
            url_title = json.optString("url_title");
            image = json.optString("image");
            updated_date = json.optString("updated_date");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MessageDO getMessageDO() {
        return messageDO;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public String getContent() {
        return content;
    }

    public String getUri() {
        return uri;
    }

    public int getUri_type() {
        return uri_type;
    }

    public String getUrl_title() {
        return url_title;
    }

    public String getImage() {
        return image;
    }

    public String getUpdated_date() {
        return updated_date;
    }
}
