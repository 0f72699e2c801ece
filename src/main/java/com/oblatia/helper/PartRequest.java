package com.oblatia.helper;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LineHeightSpan;

import app.functional.Consumer;

/**
 * What the home-page parts ask of the host app's other modules (sign-in, messages, period state,
 * search). This app holds none of those modules, so the answers are those of a host without them:
 * no search keyword config, not signed, not in a period, no unread messages, and the sign page is
 * not opened.
 */
public class PartRequest {

    private static final PartRequest instance = new PartRequest();

    public static PartRequest getInstance() {
        return instance;
    }

    public static PartRequest getStub() {
        return instance;
    }

    public String getGlobalSearchKeywordConfig() {
        return "";
    }

    public boolean isShowingCRNewActivity() {
        return false;
    }

    public void postHomeTitleBarStyleABClick() {
    }

    public void jumpToSign(Activity activity) {
    }

    public int getSeeyouTabClickPosition() {
        return 0;
    }

    /** Delivers {count, display} to callback. */
    public void getUnreadMsgCount(Consumer<Object> callback) {
        callback.accept(new Object[]{0, false});
    }

    public boolean isSigned() {
        return false;
    }

    public boolean isOnPeriodState() {
        return false;
    }

    /**
     * Gives every line of text the height lineHeight, the font's ascent and descent scaled to fill
     * it. The spans already on text are kept.
     */
    public static CharSequence applyLineHeight(final int lineHeight, CharSequence text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence t, int start, int end, int spanstartv, int lh,
                                     Paint.FontMetricsInt fm) {
                int height = fm.descent - fm.ascent;
                if (height <= 0) {
                    return;
                }
                fm.descent = Math.round(fm.descent * (float) lineHeight / height);
                fm.ascent = fm.descent - lineHeight;
            }
        }, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }
}
