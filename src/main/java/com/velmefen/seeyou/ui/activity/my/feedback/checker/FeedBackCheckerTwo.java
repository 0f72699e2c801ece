package com.velmefen.seeyou.ui.activity.my.feedback.checker;

import android.content.Context;

/**
 * The baby-diary database a records feedback may carry. No module of this app names that
 * database, so there is nothing to send and the feedback goes at once.
 */
public class FeedBackCheckerTwo {
    private static final FeedBackCheckerTwo INSTANCE = new FeedBackCheckerTwo();

    public static FeedBackCheckerTwo getInstance() {
        return INSTANCE;
    }

    public boolean check(Context context, Runnable onDone) {
        return false;
    }
}
