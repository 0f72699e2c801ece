/*
 * Runs a sampler on a HandlerThread that records the main thread's stack every sampleMs and keeps
 * a bounded deque of the newest samples. start() must run before capture(), which needs the
 * handler. canCapture() gates captures so that only one is in flight and they are at least a
 * second apart. capture() copies the deque and the shared drop line on the caller's thread; the
 * file is then written on the sampler thread, between samples. quit() stops the sampling and makes
 * canCapture false.
 */
package com.oblatia.monitor.services.frame;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oblatia.monitor.bean.DropFramesBean;
import com.oblatia.monitor.util.TimeFormatter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Samples the main thread's stack on its own thread, keeping the last MAX_SAMPLES samples. On
 * capture() it writes them, with the dropped frame (DropFramesBean), to a log file in the given
 * folder, in the layout DropFrameCache reads, and tells the callback the file's path.
 */
public class FrameDetector {
    static final int MAX_SAMPLES = 10;
    static final long SAMPLE_MS = 50;
    /**
     * Devices flagged as legacy sample half as often, every 100 ms instead of 50.
     */
    static final long LEGACY_SAMPLE_MS = 100;
    /**
     * Captures closer together than this are skipped.
     */
    static final long MIN_CAPTURE_GAP_MS = 1000;

    private final File logDir;
    private final Callback callback;
    private final long sampleMs;
    /**
     * Locked on itself, because the sampler thread appends while capture() copies from another
     * thread.
     */
    private final ArrayDeque<IntervalItem> samples = new ArrayDeque<>();
    private HandlerThread thread;
    private Handler handler;
    /**
     * Volatile because capture() sets it on the caller's thread and the sampler thread clears it.
     */
    private volatile boolean capturing;
    private long lastCapture;

    public FrameDetector(File logDir, Callback callback, boolean legacyDevice) {
        this.logDir = logDir;
        this.callback = callback;
        this.sampleMs = legacyDevice ? LEGACY_SAMPLE_MS : SAMPLE_MS;
    }

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            IntervalItem item = new IntervalItem();
            item.startTime = System.currentTimeMillis();
            item.stack = new StringBuilder();
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                item.stack.append(element).append("\r\n");
            }
            synchronized (samples) {
                samples.addLast(item);
                // Evicts the oldest samples so at most MAX_SAMPLES remain, e.g. the 11th sample
                // evicts the first; ten samples at 50 ms cover about half a second.
                while (samples.size() > MAX_SAMPLES) {
                    samples.removeFirst();
                }
            }
            // Posts itself again, so sampling goes on until quit() empties the handler's queue.
            handler.postDelayed(this, sampleMs);
        }
    };

    public void start() {
        thread = new HandlerThread("frame-detector");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(sampler);
    }

    public void quit() {
        if (thread != null) {
            // Removing the queued callbacks stops the sampler from posting itself again; setting
            // thread to null then makes canCapture false.
            handler.removeCallbacksAndMessages(null);
            thread.quit();
            thread = null;
        }
    }

    public boolean canCapture() {
        // For example, a capture at t=5000 blocks the next one until t=6000, even after its write
        // has finished.
        return thread != null && !capturing && System.currentTimeMillis() - lastCapture >= MIN_CAPTURE_GAP_MS;
    }

    /**
     * Writes the samples taken so far together with DropFramesBean's current drop.
     */
    public void capture() {
        capturing = true;
        lastCapture = System.currentTimeMillis();
        // Read now, on the caller's thread, so a later rewrite of the shared bean cannot change
        // this capture.
        final String base = DropFramesBean.getInstance().toLine();
        final List<IntervalItem> copy;
        synchronized (samples) {
            copy = new ArrayList<>(samples);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = write(base, copy);
                    callback.onDropFrame(file.getAbsolutePath());
                } catch (IOException e) {
                    callback.onEvent("frame_detector_error", String.valueOf(e.getMessage()));
                } finally {
                    // Cleared whether or not the write succeeded, so a failure does not block
                    // later captures.
                    capturing = false;
                }
            }
        });
    }

    private File write(String base, List<IntervalItem> items) throws IOException {
        // A folder that can't be created ends in onEvent, not onDropFrame.
        if (!logDir.exists() && !logDir.mkdirs()) {
            throw new IOException("cannot create " + logDir);
        }
        File file = new File(logDir, TimeFormatter.formatFileName(new Date()));
        try (Writer out = new FileWriter(file)) {
            out.write("--------Base Message--------\n");
            out.write(base + "\n");
            out.write("--------MainThread Stack Before JANK--------\n");
            for (IntervalItem item : items) {
                // Each sample becomes a block between markers; its stack lines already end in
                // CRLF, so #stackend starts a line of its own.
                out.write("#timestart\n" + item.startTime + "\n#stackstart\n" + item.stack + "#stackend\n");
            }
            out.write("--------MainThread Message--------\n");
        }
        return file;
    }

    public interface Callback {
        void onDropFrame(String traceInfo);

        void onEvent(String key, String value);
    }
}
