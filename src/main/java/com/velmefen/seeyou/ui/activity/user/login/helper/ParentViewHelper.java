/*
 * Sets up the shared parts of the login screens. init and setup clear the background of the view
 * given to the constructor. The static methods fill an agreement line with two clickable links.
 * getProtocolType also fills that line and then picks the carrier whose terms a one-key login
 * shows, from the device's carrier name.
 */
package com.velmefen.seeyou.ui.activity.user.login.helper;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.account.common.PrivacyClickSpan;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.yunqi.base.utils.JumpUtils;

/**
 * The login screens' shared set-up: the page behind a login form shows no background of its own
 * (as LoginActivity clears it), and the agreement line links the user agreement and privacy
 * policy.
 */
public class ParentViewHelper {
    private static final int LINK_COLOR = 0xFFFF4D88;
    private final View parentView;

    public ParentViewHelper(View parentView) {
        this.parentView = parentView;
    }

    public void init() {
        parentView.setBackgroundDrawable(null);
    }

    public void setup() {
        init();
    }

    public static void bindProtocol(Context context, TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder("登录即同意");
        appendLink(text, "《用户协议》", PrivacyClickSpan.getAgreementUrl());
        text.append("和");
        appendLink(text, "《隐私政策》", PrivacyClickSpan.getPrivacyUrl());
        textView.setText(text);
        // LinkMovementMethod makes the ClickableSpans react to taps; without it the links are only
        // coloured text.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void bindProtocolText(Context context, TextView textView) {
        bindProtocol(context, textView);
    }

    /**
     * The carrier whose terms the one-key login shows (ProtocolPrivacyHighlightTextView.LoginType
     * ordinal); the line itself gets the agreement links.
     */
    public static int getProtocolType(Activity activity, TextView textView) {
        bindProtocol(activity, textView);
        String carrier = NetworkUtil.getCarrierName(activity.getApplicationContext());
        for (ProtocolPrivacyHighlightTextView.LoginType type : ProtocolPrivacyHighlightTextView.LoginType.values()) {
            // carrierType turns the carrier name into a LoginType constant name. If no constant
            // carries that name, the loop ends and the CMCC fallback below is returned.
            if (type.name().equals(carrierType(carrier))) {
                return type.ordinal();
            }
        }
        return ProtocolPrivacyHighlightTextView.LoginType.CMCC.ordinal();
    }

    /**
     * Only the two carrier names compared here get their own type. Any other string gives CMCC,
     * and so does null, because equals is called on the literal.
     */
    private static String carrierType(String carrier) {
        if ("中国联通".equals(carrier)) {
            return "UM";
        }
        return "中国电信".equals(carrier) ? "CHINANET" : "CMCC";
    }

    private static void appendLink(SpannableStringBuilder text, String label, final String url) {
        // start is taken before the label is appended, so the span covers exactly the label's
        // characters.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtils.jumpToUrl(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn in LINK_COLOR and without the default underline.
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
