/*
 * Reads a JSON record from the app's private file exid.dat and, in a background task, posts its
 * umid field through StatisticsManager.postRequest. readFileToString is the file reader, and the
 * manager is a lazily created singleton.
 */
package com.oblatia.framework.statistics;

import android.content.Context;

import com.oblatia.framework.base.FrameworkController;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.NetworkCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class UmidManager extends FrameworkController {

    private static final String EXID_FILE = "exid.dat";

    /**
     * Reads the whole private file in 1024-byte chunks and decodes it with the platform default
     * charset. Any error, such as a missing file, yields an empty string.
     */
    public static String readFileToString(Context context, String fileNme) {
        String result = "";
        try {
            FileInputStream fis = context.openFileInput(fileNme);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffers = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffers)) != -1) {
                bos.write(buffers, 0, len);
            }
            fis.close();
            byte[] results = bos.toByteArray();
            result = new String(results);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * INSTANCE is created when the first getInstance call loads this holder class.
     */
    private static class SingletonHolder {
        public static final UmidManager INSTANCE = new UmidManager();
    }

    public static UmidManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UmidManager() {

    }

    public void postUmidToGa(final Context context) {
        this.submitLocalTask("postUmidGa", new NetworkCallback() {
            @Override
            public void run() {
                try {
                    String data = readFileToString(context, EXID_FILE);
                    // An empty read, for example when there is no file, skips the post. A record
                    // without umid still posts an empty value, since optString returns "" for a
                    // missing key.
                    if (StringUtils.isNotEmpty(data)) {
                        JSONObject object = new JSONObject(data);
                        String umid = object.optString("umid");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("umid", umid);
                        // Sent as a single-entry map to a fixed path; JSON parse and post errors
                        // are only printed.
                        StatisticsManager.getInstance(context).postRequest("/umeng_umid", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
