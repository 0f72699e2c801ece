/*
 * Builds two ProtocolViews that share the static agreed flag: one set up with initProtocol, the
 * other in bottom style with an operator term. It checks the bottom line's text and spans. While
 * unticked, isNotAgreed on the first view must show AgreeProtocolDialog, and tapping agree must
 * close it and count as agreed for both views. The flag is reset at the end because it is static.
 */
package com.velmefen.seeyou.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.widgets.dialog.wheel.AgreeProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The agreement line that gates the login buttons. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolViewTest {

    @Test
    public void withoutTheTick_loginIsStoppedAndTheAgreementAsked_agreeingTicksEveryLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        ProtocolView.agreed = false;
        ProtocolView top = new ProtocolView(activity);
        top.initProtocol();
        ProtocolView bottom = new ProtocolView(activity);
        bottom.setBottomStyle(true);
        // The operator's term name is shown inside 《》 brackets in the agreement line.
        bottom.setOperatorProtocol("中国移动认证服务条款", 3);

        // In bottom style, child 1 holds the text and child 0 is hidden, as the GONE check below
        // confirms.
        TextView line = (TextView) bottom.getChildAt(1);
        assertTrue(line.getText().toString().contains("《中国移动认证服务条款》"));
        // The line carries two clickable spans.
        assertEquals(2, ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class).length);
        assertEquals(View.GONE, bottom.getChildAt(0).getVisibility());

        // Besides returning true, this call shows the agreement dialog, which the next lines pick
        // up.
        assertTrue(top.isNotAgreed());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreeProtocolDialog);
        assertTrue(dialog.isShowing());

        // The id comes from the framework module's R, which defines the dialog's layout.
        dialog.findViewById(com.oblatia.framework.ui.R.id.tvAgreed).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(top.isAgreed());
        // The bottom view reads the same static flag, so agreeing through the top view's dialog
        // also stops it from intercepting.
        assertFalse(bottom.interceptIfNotAgreed());
        ProtocolView.agreed = false;
    }
}
