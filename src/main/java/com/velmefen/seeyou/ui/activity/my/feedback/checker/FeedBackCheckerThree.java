/*
 * Decides whether the calendar module's plan database goes up with a feedback: it looks up the
 * database name through ProtocolInterpreter and hands it to the upload that FeedBackCheckerOne
 * also uses.
 */
package com.velmefen.seeyou.ui.activity.my.feedback.checker;

import android.content.Context;

import com.velmefen.seeyou.account.protocol.AccountToCalendarStub;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * The calendar module's plan database, sent like the record database (FeedBackCheckerOne).
 */
public class FeedBackCheckerThree {
    private static final FeedBackCheckerThree INSTANCE = new FeedBackCheckerThree();

    public static FeedBackCheckerThree getInstance() {
        return INSTANCE;
    }

    public boolean check(Context context, Runnable onDone) {
        String name = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getReducePlanDBName(context);
        // True means the upload started and onDone runs once it ends. False means there is no name
        // or no file, and onDone never runs.
        return FeedBackCheckerOne.uploadDatabase(context, name, onDone);
    }
}
