package com.oblatia.ecobase.utils;

import com.oblatia.ecobase.statistics.event.EventStatistics;

/**
 * A shop link is about to be followed: the click TrackerManager holds is reported with the
 * link (as "redirect_url"). The caller opens the link itself.
 */
public class RedirectUtils {

    public static void redirect(String redirectUrl) {
        java.util.Map<String, Object> click = TrackerManager.getInstance().take();
        if (click != null) {
            click.put("redirect_url", redirectUrl == null ? "" : redirectUrl);
            EventStatistics.trackClick(click);
        }
    }

    public static void onRedirect(String redirectUrl) {
        redirect(redirectUrl);
    }
}
