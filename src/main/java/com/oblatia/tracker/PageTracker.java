package com.oblatia.tracker;

import android.os.SystemClock;

import com.oblatia.framework.PagePathRecorder;
import com.oblatia.usopp.data.TimerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the pages (activity class names) through their lifecycle and times the startup: once
 * started, each startup item (all pages when none is given) is timed from its creation to its
 * first resume.
 */
public class PageTracker {
    private static volatile PageTracker instance;
    private static final List<TimerData> timerDataList = new ArrayList<>();

    private final Map<String, Long> createTimes = new HashMap<>();
    private List<String> startupItems = new ArrayList<>();
    private boolean started;
    private final Page currentPage = new Page();
    private final Page sourcePage = new Page();

    public static class Page {
        private String pageName = "";

        public String getPageName() {
            return pageName;
        }
    }

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The timed steps so far; clear empties the list after reading it.
     */
    public static List<TimerData> getTimerDataList(boolean clear) {
        synchronized (timerDataList) {
            List<TimerData> list = new ArrayList<>(timerDataList);
            if (clear) {
                timerDataList.clear();
            }
            return list;
        }
    }

    public PageTracker setStartupItems(List<String> startupItems) {
        this.startupItems = startupItems != null ? startupItems : new ArrayList<String>();
        return this;
    }

    public void start() {
        started = true;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    /** The page resumed before the current one. */
    public Page getSourcePage() {
        return sourcePage;
    }

    public synchronized void fireActivityCreate(String page) {
        createTimes.put(page, SystemClock.elapsedRealtime());
    }

    public synchronized void fireActivityResume(String page) {
        if (!page.equals(currentPage.pageName)) {
            sourcePage.pageName = currentPage.pageName;
        }
        currentPage.pageName = page;
        PagePathRecorder.record(page);
        Long created = createTimes.remove(page);
        if (started && created != null && (startupItems.isEmpty() || startupItems.contains(page))) {
            synchronized (timerDataList) {
                timerDataList.add(new TimerData(page, SystemClock.elapsedRealtime() - created));
            }
        }
    }

    public void fireActivityPause(String page) {
    }

    public synchronized void fireActivityDestroy(String page) {
        createTimes.remove(page);
    }

    /**
     * A return from the background is no startup: nothing is timed then.
     */
    public void fireAppForeground() {
    }

    /**
     * Leaving the app ends the startup timing.
     */
    public synchronized void fireAppBackground() {
        started = false;
        createTimes.clear();
    }
}
