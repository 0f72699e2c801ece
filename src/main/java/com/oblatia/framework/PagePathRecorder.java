package com.oblatia.framework;

import android.text.TextUtils;

import java.util.LinkedList;

/**
 * The path of the pages the user went through, "A->B->C", from the latest ten resumed pages (a
 * page resumed again right after itself counts once).
 */
public class PagePathRecorder {
    private static final int MAX_PAGES = 10;
    private static final LinkedList<String> pages = new LinkedList<>();

    public static synchronized void record(String page) {
        if (TextUtils.isEmpty(page) || page.equals(pages.peekLast())) {
            return;
        }
        pages.add(page);
        if (pages.size() > MAX_PAGES) {
            pages.removeFirst();
        }
    }

    public static synchronized String getPrePath() {
        return TextUtils.join("->", pages);
    }
}
