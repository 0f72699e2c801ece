package com.oblatia.period.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oblatia.yunqi.base.utils.JumpUtils;

/**
 * The agreement line under a login button: a lead-in, then the user agreement and privacy policy
 * as links (the addresses the app's privacy dialog gives), with the carrier's sign-in terms first
 * for a one-key login.
 */
public class ProtocolPrivacyHighlightTextView extends TextView {
    private static final String USER_AGREEMENT_URL = "https://view.policyhost.example/help/qa-tos.html";
    private static final String PRIVACY_URL = "https://view.policyhost.example/users/privacy.html";
    private static final int HIGHLIGHT = Color.parseColor("#FF4D88");

    /** The carrier a one-key login signs in through. */
    public enum LoginType {
        CMCC("中国移动"), UM("中国联通"), CHINANET("中国电信");

        final String carrier;

        LoginType(String carrier) {
            this.carrier = carrier;
        }
    }

    public ProtocolPrivacyHighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
    }

    public void setFrontTxt4AllChannels(String front) {
        show(front, null);
    }

    /** The lead-in followed by the carrier's terms, the user agreement and the privacy policy. */
    public void c(String front, LoginType type) {
        show(front, type);
    }

    public void setLoginFrontTxt(String front, LoginType type, int textSizeSp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        show(front, type);
    }

    private void show(String front, LoginType type) {
        SpannableStringBuilder text = new SpannableStringBuilder(front == null ? "" : front);
        if (type != null) {
            int start = text.length();
            text.append("《").append(type.carrier).append("认证服务条款》、");
            text.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        appendLink(text, "《用户协议》", USER_AGREEMENT_URL);
        text.append("和");
        appendLink(text, "《隐私政策》", PRIVACY_URL);
        setText(text);
    }

    private static void appendLink(SpannableStringBuilder text, String label, final String url) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtils.jumpToUrl(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(HIGHLIGHT);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
