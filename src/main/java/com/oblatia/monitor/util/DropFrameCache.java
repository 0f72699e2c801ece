/*
 * Keeps a process-wide map from log file name to parsed FramesReport and fills it from the files
 * in FileManager's log directory. load runs loadFromFiles on the ThreadPool executor and posts
 * either onLoaded or onError through a main-looper handler, so callbacks run on the main thread.
 * Each load parses only files whose names are not yet cached and reports just those new reports,
 * while getAll returns every cached one. The map is written by loadFromFiles on the executor
 * thread and read or changed by the public accessors on their callers' threads.
 */
package com.oblatia.monitor.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.monitor.bean.DropFramesBean;
import com.oblatia.monitor.bean.FramesReport;
import com.oblatia.monitor.common.FileManager;
import com.oblatia.monitor.services.frame.IntervalItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DropFrameCache {
    private static final DropFrameCache INSTANCE = new DropFrameCache();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A key present here makes loadFromFiles skip that file, so remove or clear lets it be parsed
     * again on the next load.
     */
    private HashMap<String, FramesReport> beans = new HashMap<>();

    private DropFrameCache() {
    }

    public static DropFrameCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        beans.clear();
    }

    public void remove(String name) {
        beans.remove(name);
    }

    public FramesReport get(String name) {
        return beans.get(name);
    }

    public List<FramesReport> getAll() {

        // Returns a copy, so callers can change the list without touching the cache; order is
        // whatever HashMap iteration gives.
        return new ArrayList<FramesReport>(beans.values());
    }

    public void load(final LoadCallback callback) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<FramesReport> list;
                try {
                    list = loadFromFiles();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                    return;
                }
                // A null callback is allowed: the load still fills the cache and the posted
                // runnable does nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(list);
                        }
                    }
                });
            }
        });
    }

    private List<FramesReport> loadFromFiles() {
        List<FramesReport> results = new ArrayList<>();
        // The filter drops names already in beans, so a second load with no new files returns an
        // empty list.
        File[] files = FileManager.getInstance().getLogDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {

                FramesReport bean = beans.get(name);
                return bean == null;
            }
        });
        // listFiles returns null when the directory cannot be listed; that case yields an empty
        // result rather than an error.
        if (files == null) {
            return results;
        }
        BufferedReader reader = null;
        FramesReport report = null;
        for (int i = 0, len = files.length; i < len; i++) {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(files[i])));
                // These flags record which section the next line belongs to; marker lines set them
                // and are themselves skipped.
                boolean onTimestamp = false;
                boolean onBaseMessage = false;
                boolean onStack = false;
                IntervalItem intervalItem = null;
                String line = null;
                report = new FramesReport();
                // Expected layout: the Base Message marker and one line for DropFramesBean.parse;
                // the Stack Before JANK marker; then repeated blocks of #timestart, a millisecond
                // timestamp, #stackstart, stack lines and #stackend; parsing stops at the
                // MainThread Message marker.
                while ((line = reader.readLine()) != null) {
                    // Blank lines are skipped everywhere, including inside a stack, so stacks lose
                    // their empty lines.
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    if (line.equals("--------Base Message--------")) {
                        onBaseMessage = true;
                        continue;
                    }
                    if (line.equals("--------MainThread Stack Before JANK--------")) {
                        report.frames = new ArrayList<>();
                        continue;
                    }
                    if (onBaseMessage) {//基础信息，只一行。
                        report.dropFrames = DropFramesBean.parse(line);
                        onBaseMessage = false;
                        continue;
                    }

                    if (line.equals("#timestart")) {
                        onTimestamp = true;
                        intervalItem = new IntervalItem();
                        continue;
                    }
                    if (line.equals("#stackstart")) {
                        onStack = true;
                        // Assumes a #timestart came first; otherwise intervalItem is null, the
                        // exception is caught below and the whole file is skipped.
                        intervalItem.stack = new StringBuilder();
                        continue;
                    }
                    if (line.equals("#stackend")) {
                        onStack = false;
                        report.frames.add(intervalItem);
                        continue;
                    }
                    if (onTimestamp) {
                        try {
                            intervalItem.startTime = Long.parseLong(line);
                            intervalItem.timeText = TimeFormatter.formatDateTime(intervalItem.startTime);
                            // Duration is the gap from this stack sample to the drop event:
                            // happensTime 1000500 and startTime 1000200 give 300. A failure here,
                            // such as a line that is not a number, is caught locally and the item
                            // keeps whatever fields were set before it.
                            intervalItem.duration = report.dropFrames.happensTime - intervalItem.startTime;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        onTimestamp = false;
                        continue;
                    }
                    // Marker checks above come first, so a stack line equal to a marker would be
                    // taken as that marker.
                    if (onStack) {
                        intervalItem.stack.append(line).append("\r\n");
                        continue;
                    }
                    if (!line.equals("--------MainThread Message--------")) {
                        continue;//其他文本跳过
                    }
                    break;//遇到主线程消息，退出解析
                }
                // Reached only when the whole file parsed without an uncaught exception; a failed
                // file is neither cached nor returned, so the next load tries it again.
                report.label = files[i].getName();
                beans.put(files[i].getName(), report);

                results.add(report);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes each file's reader whether parsing succeeded or not.
                IoUtils.closeQuietly(reader);
            }
        }
        return results;
    }

    public interface LoadCallback {
        public void onLoaded(List<FramesReport> results);

        public void onError();
    }
}
