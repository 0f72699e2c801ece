/*
 * Translates message topic ids between seeyou numbering and the current app's numbering, and
 * carries update records over the key-value sync. The two asset properties files share keys, so an
 * id is mapped by finding the key whose value matches in one table and reading that key in the
 * other. reportUpdate turns a local time into UTC, maps its topic to seeyou form and publishes via
 * dispatch. handleSync takes a received map, converts its UTC time back and maps the topic the
 * other way.
 */
package com.oblatia.socketsdk;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.provider.AppInfoProvider;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

public class MessageSyncHandler extends SyncHandler{
    public static final String PREGNANCY_FILE = "pregnancy_msg_syn.properties";
    public static final String SEEYOU_FILE = "seeyou_msg_syn.properties";
    public static final String KEY_UPDATED_DATE = "updated_date";
    public static final String KEY_TOPIC_ID = "topic_id";

    /**
     * Key-to-topic-id tables from SEEYOU_FILE and the app's own file; ensureLoaded fills each one
     * only while it is null or empty.
     */
    public Map<String, String> seeYouMessages = new HashMap<>();
    public Map<String, String> pregnancyMessages = new HashMap<>();

    /**
     * Parses date in beforeTimeZone and formats the same instant in afterTimeZone, so with a
     * default zone eight hours ahead of UTC, an hour of 10 read as UTC comes out as 18. Null or
     * empty input and any parse failure give "". The single M and d accept one-digit months and
     * days and write them without leading zeros.
     */
    public static String convertTimeZone(TimeZone beforeTimeZone,TimeZone afterTimeZone,String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            dateformat.setTimeZone(beforeTimeZone);
            Date d=dateformat.parse(date);
            dateformat=new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            dateformat.setTimeZone(afterTimeZone);
            return dateformat.format(d.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private MessageSyncHandler() {

    }

    static class MessageSyncHandlerHolder {
        static MessageSyncHandler instance = new MessageSyncHandler();
    }

    public static MessageSyncHandler getInstance() {
        return MessageSyncHandlerHolder.instance;
    }

    /**
     * Returns false when updated_date is missing or does not parse as UTC, or when topicId has no
     * matching app id; otherwise, and also after a caught exception, returns true.
     */
    @Override
    @Cost
    public boolean handleSync(Context context,String topicId,Map<String, String> map) {
        String date = "";
        try {
            date = convertTimeZone(TimeZone.getTimeZone("UTC"), TimeZone.getDefault(), map.get("updated_date"));
            if (TextUtils.isEmpty(date)) {
                //时间解析失败
                return false;
            }

            String pregnancyTopicId = seeYouToPregnancy(context, topicId);
            if (TextUtils.isEmpty(pregnancyTopicId)) {
                //没找到对应的topic
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public int getSyncType() {
        // Becomes the key prefix in dispatch, so published keys read "1_" followed by the topic
        // id.
        return SyncCacheManager.TYPE_SEEYOU;
    }

    public int getPlatformId(){
        return StringUtils.toInt(AppInfoProvider.getInstance().getPlatFormAppId());
    }

    /**
     * Platform id 1 selects SEEYOU_FILE, 2 and 8 select PREGNANCY_FILE, and any other id gives
     * null, which ensureLoaded turns into an exception.
     */
    private String getPropertiesFile(int platformid) {
        switch (platformid) {
            case 1:
                return SEEYOU_FILE;
            case 2:
            case 8:
                return PREGNANCY_FILE;
            default:
                break;
        }
        return null;
    }

    /**
     * Copies every property into a String map; a missing or unreadable file surfaces as the
     * exception from loadProperties.
     */
    public Map<String, String> loadMessageMap(Context context, String filename) throws Exception {
        Properties properties = loadProperties(context, filename);
        Map<String, String> maps = null;
        if (properties != null) {
            maps = new HashMap<>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String k = (String) entry.getKey();
                String value = (String) entry.getValue();
                maps.put(k, value);
            }
        }
        return maps;
    }

    /**
     * Reads the named asset; a null or empty name throws before any asset access.
     */
    public Properties loadProperties(Context context, String filename) throws Exception {
        if (TextUtils.isEmpty(filename)) {
            throw new Exception("文件名有问题");
        }
        Properties properties = new Properties();
        properties.load(context.getAssets().open(filename));
        return properties;
    }

    /**
     * Returns true only when the current app uses SEEYOU_FILE itself, meaning ids need no
     * translation. Otherwise it loads whichever table is still empty and returns false, and the
     * callers then check both tables before mapping.
     */
    public boolean ensureLoaded(Context context) throws Exception {
        String file = getPropertiesFile(getPlatformId());
        if (TextUtils.isEmpty(file)) {
            //配置文件有问题
            throw new Exception("找不到对应应用的消息文件");
        }

        if (SEEYOU_FILE.equals(file)){//当前是seeyou时不需要对应
            return true;
        }

        if (seeYouMessages == null || seeYouMessages.size() == 0) {
            //没加载过,需要加载seeyou的消息文件
            seeYouMessages = loadMessageMap(context, SEEYOU_FILE);
        }

        if (pregnancyMessages == null || pregnancyMessages.size() == 0) {
            //没加载过,需要加载当前应用的消息文件
            pregnancyMessages = loadMessageMap(context, file);
        }
        return false;
    }

    /**
     * The time is stored in UTC under updated_date, topic_id is added only when non-empty, and
     * typeseeme mapped to its seeyou id becomes the published topic. Nothing is sent if the time
     * does not parse or no seeyou id matches.
     */
    public void reportUpdate(Context context, int typeseeme, String date, String topicId) {
        Map<String, String> maps = new HashMap<>();
        String dateStr = convertTimeZone(TimeZone.getDefault(), TimeZone.getTimeZone("UTC"), date);
        if (TextUtils.isEmpty(dateStr)){
            return;
        }
        maps.put(KEY_UPDATED_DATE, "" + dateStr);
        if (!TextUtils.isEmpty(topicId)) {
            maps.put(KEY_TOPIC_ID, topicId);
        }
        String networkId = pregnancyToSeeYou(context, "" + typeseeme);//转成seeyou的topicId
        if(TextUtils.isEmpty(networkId)){
            return;
        }
        dispatch(networkId, maps);
    }

    /**
     * With seeyou "a=5" and app "a=12", 5 maps to 12 here and pregnancyToSeeYou maps 12 back to 5.
     * The loop keeps overwriting, so the last match in HashMap order decides; no match, empty
     * tables or an exception give null.
     */
    public String seeYouToPregnancy(Context context, String topicId) {
        String ntopicId = null;
        try {
            if (ensureLoaded(context)) {
                return topicId;//不需要topic对应
            }

            if (seeYouMessages == null || seeYouMessages.size() == 0) {
                return null;
            }

            if (pregnancyMessages == null || pregnancyMessages.size() == 0) {
                return null;
            }

            Set<Map.Entry<String, String>> sets = seeYouMessages.entrySet();
            for (Map.Entry<String, String> entry : sets) {
                if (entry.getValue() != null && entry.getValue().equals(topicId)) {
                    ntopicId = pregnancyMessages.get(entry.getKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ntopicId;
    }

    public String pregnancyToSeeYou(Context context, String topicId) {
        String ntopicId = null;
        try {
            if (ensureLoaded(context)) {
                return topicId;//不需要topic对应
            }

            if (seeYouMessages == null || seeYouMessages.size() == 0) {
                return null;
            }

            if (pregnancyMessages == null || pregnancyMessages.size() == 0) {
                return null;
            }

            Set<Map.Entry<String, String>> sets = pregnancyMessages.entrySet();
            for (Map.Entry<String, String> entry : sets) {
                if (entry.getValue() != null && entry.getValue().equals(topicId)) {
                    ntopicId = seeYouMessages.get(entry.getKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ntopicId;
    }
}
