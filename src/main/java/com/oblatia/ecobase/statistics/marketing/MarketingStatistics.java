package com.oblatia.ecobase.statistics.marketing;

import android.text.TextUtils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The shop's marketing events, counted with the app's event agent: each carries the current
 * page's parameters. A click that leads to a link waits until that link is followed
 * (setRedirectUrl) and is then reported as a "marketing" event.
 */
public class MarketingStatistics {

    private static final MarketingStatistics INSTANCE = new MarketingStatistics();
    private final Map<String, Object> pageParams = new HashMap<>();
    private final List<Map<String, Object>> pending = new ArrayList<>();

    public static MarketingStatistics getInstance() {
        return INSTANCE;
    }

    public synchronized void setPageParams(Map<String, Object> params) {
        pageParams.clear();
        if (params != null) {
            pageParams.putAll(params);
        }
    }

    public Map<String, Object> getMarketingParams() {
        return pageParams;
    }

    /** The clicks waiting for their link to be followed. */
    public List<Map<String, Object>> getPendingList() {
        return pending;
    }

    public synchronized void trackEvent(String event, Map<String, Object> values) {
        Map<String, Object> sent = new HashMap<>(pageParams);
        if (values != null) {
            sent.putAll(values);
        }
        StatisticsAgent.onEvent(AppContextHolder.getContext(), event, sent);
    }

    public synchronized void trackWithRedirect(Map<String, Object> values, String redirectUrl) {
        Map<String, Object> click = new HashMap<>(values);
        click.put("redirect_url", redirectUrl == null ? "" : redirectUrl);
        pending.add(click);
    }

    /** The link being followed now: the clicks that lead to it are reported. "" follows none. */
    public synchronized void setRedirectUrl(String redirectUrl) {
        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        for (Iterator<Map<String, Object>> it = pending.iterator(); it.hasNext(); ) {
            Map<String, Object> click = it.next();
            if (redirectUrl.equals(click.get("redirect_url"))) {
                it.remove();
                trackEvent("marketing", click);
            }
        }
    }

    public synchronized void reset() {
        pending.clear();
        pageParams.clear();
    }
}
