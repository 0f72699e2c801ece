package com.oblatia.pushsdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push choices kept on the device: the push channel and the base (default) channel the server
 * gave (2, Xiaomi, until it gives one), whether the channels were ever fetched, the day of the last
 * strategy request, and each channel's registration id. Setters write at once; commit() waits for
 * the disk.
 */
public class LocalPushStore {
    private static final int DEFAULT_TYPE = 2;
    private final SharedPreferences prefs;

    public LocalPushStore(Context context) {
        prefs = context.getSharedPreferences("push_sdk_store", Context.MODE_PRIVATE);
    }

    public boolean isFirstInstall() {
        return prefs.getBoolean("first_install", true);
    }

    public void setFirstInstall(boolean firstInstall) {
        prefs.edit().putBoolean("first_install", firstInstall).apply();
    }

    public void commit() {
        prefs.edit().commit();
    }

    public int getPushType() {
        return prefs.getInt("push_type", DEFAULT_TYPE);
    }

    public void setPushType(int pushType) {
        prefs.edit().putInt("push_type", pushType).apply();
    }

    public void setCurrentPushType(int pushType) {
        setPushType(pushType);
    }

    public int getDefaultPushType() {
        return prefs.getInt("default_push_type", DEFAULT_TYPE);
    }

    public void setDefaultPushType(int pushType) {
        prefs.edit().putInt("default_push_type", pushType).apply();
    }

    /**
     * The main channel is the base channel: when another channel fails, push falls back to it.
     */
    public int getMainPushType() {
        return getDefaultPushType();
    }

    public int getChannel() {
        return getPushType();
    }

    public int getBaseChannel() {
        return getDefaultPushType();
    }

    /**
     * True once a day, from the second start on (the first start fetches the channels anyway);
     * the day is recorded when it answers true.
     */
    public boolean shouldRequestStrategy() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (isFirstInstall() || today.equals(prefs.getString("strategy_day", ""))) {
            return false;
        }
        prefs.edit().putString("strategy_day", today).apply();
        return true;
    }

    public String getChannelName(int channel) {
        switch (channel) {
            case 2:
                return "小米";
            case 3:
                return "极光";
            case 4:
                return "Oppo";
            case 6:
                return "Vivo";
            case 7:
                return "华为";
            case 11:
                return "荣耀";
            default:
                return "";
        }
    }

    public void saveRegId(int clientType, String regId) {
        prefs.edit().putString("reg_id_" + clientType, regId).putInt("reg_id_type", clientType).apply();
    }

    /**
     * The registration id of the channel that registered last ("" before any).
     */
    public String getRegId() {
        return prefs.getString("reg_id_" + prefs.getInt("reg_id_type", getPushType()), "");
    }
}
