/*
 * Uploads and then clears the APM records stored so far, in one pass. flush reads every row
 * through the DAO, writes them as one JSON array into a single-entry zip in the cache folder, and
 * posts it. Only the upload's success callback deletes rows, and only the rows that were read, so
 * records inserted meanwhile wait for the next flush. Either callback removes the zip.
 */
package com.oblatia.common.monitor.report;

import android.content.Context;

import com.oblatia.common.apm.IApmDepend;
import com.oblatia.common.apm.upload.ApmZipCallback;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmBeanDao;
import com.oblatia.common.new_apm.db.ApmDatabaseManager;
import com.oblatia.common.util.ApmTag;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends the APM records stored so far through the app's IApmDepend: a zip in the cache holding
 * them as a JSON array (one object a record, by column), deleted with the records once the upload
 * took it; a failed upload keeps the records for the next flush.
 */
public class PageReporter {
    private final Context context;

    public PageReporter(Context context) {
        this.context = context;
    }

    public void flush() {
        try {
            final ApmBeanDao dao = ApmDatabaseManager.getInstance(context).getDao();
            final List<ApmBean> records = dao.getAll();
            // With nothing stored, no zip is written and no upload is made.
            if (records.isEmpty()) {
                return;
            }
            JSONArray array = new JSONArray();
            for (ApmBean record : records) {
                array.put(new JSONObject().put("id", record.autoId).put("path", record.path)
                        .put("timestamp", record.timestamp).put("uid", record.uid).put("attributes", record.attributes));
            }
            // The millisecond stamp in the name keeps the zips of separate flushes apart.
            final File zip = new File(context.getCacheDir(), "apm_" + System.currentTimeMillis() + ".zip");
            // try-with-resources closes the stream, which finishes the entry, before the file is
            // handed to the upload.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("apm.json"));
                out.write(array.toString().getBytes("UTF-8"));
            }
            ProtocolInterpreter.getDefault().create(IApmDepend.class).postZip(zip, new ApmZipCallback() {
                @Override
                public void onSuccess(String fileName) {
                    for (ApmBean record : records) {
                        // Deletes only the rows that were read, rather than calling deleteAll, so
                        // records added after getAll survive.
                        dao.delete(record);
                    }
                    zip.delete();
                }

                @Override
                public void onFailed(String error) {
                    LogUtils.info(ApmTag.tag, "APM records not sent: " + error);
                    zip.delete();
                }
            });
        } catch (Exception e) {
            // A failure before the upload, in the query, the JSON building or the zip writing,
            // ends the flush and keeps the records.
            LogUtils.debug(ApmTag.tag, "APM records unreadable: " + e.getMessage());
        }
    }
}
