/*
 * Singleton that sends one statistics event named "/event" per call, with the message's sn and
 * type taken from its underlying MessageDO.
 */
package com.oblatia.taking.doctor.message.util;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.taking.doctor.message.model.MessageAdapterModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a tapped message (its sn and type) as an app event.
 */
public class MessageStatsReporter {
    private static final MessageStatsReporter INSTANCE = new MessageStatsReporter();

    public static MessageStatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(MessageAdapterModel model) {
        Map<String, Object> params = new HashMap<>();
        // sn is a nullable column, so it may be put into the map as null.
        params.put("sn", model.getMessageDO().getSn());
        params.put("type", model.getMessageDO().getType());
        StatisticsManager.getInstance(AppContextHolder.getContext()).sendEvent("/event", params);
    }
}
