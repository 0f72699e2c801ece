package com.velmefen.seeyou.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.dialog.wheel.AgreeProtocolDialog;
import com.oblatia.yunqi.base.utils.JumpUtils;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.PrivacyClickSpan;

/**
 * The agreement line of the login screens: a tick box, then "read and agree" with the user
 * agreement and privacy policy as links (a carrier's sign-in terms first for a one-key login).
 * The tick is shared by every protocol line (LoginActivity clears it when the login flow ends). A
 * login button asks isNotAgreed / interceptIfNotAgreed first: without the tick the agreement dialog
 * comes up, and agreeing there ticks the box.
 */
public class ProtocolView extends LinearLayout {

    public static boolean agreed = false;

    private final CheckBox checkBox;
    private final TextView textView;
    private String operatorProtocol;

    public ProtocolView(Context context) {
        this(context, null);
    }

    public ProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setChecked(agreed);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
        addView(checkBox);
        textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.black_at));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textView);
        showText();
    }

    /**
     * Shows the line with its tick box, ticked as the shared state says.
     */
    public void initProtocol() {
        checkBox.setChecked(agreed);
        showText();
    }

    public void initDefault() {
        initProtocol();
    }

    public void showProtocol() {
        initProtocol();
    }

    public void setShowCheck(boolean show) {
        checkBox.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowCheckBox(boolean show) {
        setShowCheck(show);
    }

    /**
     * The bottom line of a screen: text only, centred; the line above it holds the tick box.
     */
    public void setBottomStyle(boolean bottom) {
        setShowCheck(!bottom);
        setGravity(bottom ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
    }

    public void setBottomMode(boolean bottom) {
        setBottomStyle(bottom);
    }

    /**
     * Puts the carrier's sign-in terms before the agreement. No file gives the address of the
     * carriers' terms (type 3 China Mobile, 4 China Telecom, 5 China Unicom), so they show without
     * a link.
     */
    public void setOperatorProtocol(String name, int type) {
        operatorProtocol = name;
        showText();
    }

    public void addOperatorProtocol(String name, int type) {
        setOperatorProtocol(name, type);
    }

    public boolean isAgreed() {
        return agreed;
    }

    /**
     * True when the agreement is not ticked; the agreement dialog then comes up.
     */
    public boolean isNotAgreed() {
        if (agreed) {
            return false;
        }
        if (getContext() instanceof Activity) {
            AgreeProtocolDialog dialog = new AgreeProtocolDialog((Activity) getContext());
            dialog.getContentTextView().setText(buildText());
            dialog.getContentTextView().setMovementMethod(LinkMovementMethod.getInstance());
            dialog.setAgreeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    checkBox.setChecked(true);
                }
            });
            dialog.show();
        }
        return true;
    }

    public boolean interceptIfNotAgreed() {
        return isNotAgreed();
    }

    private void showText() {
        textView.setText(buildText());
    }

    private CharSequence buildText() {
        Context context = getContext();
        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.protocol_view_lead));
        if (operatorProtocol != null) {
            text.append("《").append(operatorProtocol).append("》、");
        }
        appendLink(text, context.getString(R.string.protocol_view_user_agreement), PrivacyClickSpan.getAgreementUrl());
        text.append(context.getString(R.string.protocol_view_and));
        appendLink(text, context.getString(R.string.protocol_view_privacy), PrivacyClickSpan.getPrivacyUrl());
        return text;
    }

    private void appendLink(SpannableStringBuilder text, String label, final String url) {
        final int color = ContextCompat.getColor(getContext(), R.color.red_b);
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtils.jumpToUrl(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
