/*
 * Shows version-update prompts from a fixed layout with a title, scrollable content, an optional
 * logo and OK and cancel buttons. Constructors take text or string resource ids and then build the
 * views; chainable setters adjust the buttons and content, and a DialogListener receives the
 * choice. Each button tap dismisses the dialog before calling the listener, while other cancels
 * reach onCancle through the cancel listener. show and dismissSafely catch exceptions, so failures
 * there don't reach callers.
 */
package com.velmefen.seeyou.ui.common.version;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.BaseDialog;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ViewUtils;

public class VersionUpdateDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * May be null; button taps and cancels then only close the dialog.
     */
    protected DialogListener listener;
    protected String title;
    protected String content;
    protected View rootView;
    protected LinearLayout topLayout;
    protected TextView titleView;
    protected TextView contentView;
    protected Button okButton;
    protected Button cancelButton;
    protected ImageView logoView;
    protected Activity activity;
    
    /**
     * Passing -1 for either id leaves that text null, so the matching view shows no text.
     */
    public VersionUpdateDialog(final Activity activity, final int titleRes, final int contentRes) {
        super(activity);
        this.activity = activity;
        if (titleRes != -1) {
            this.title = activity.getString(titleRes);
        }
        if (contentRes != -1) {
            this.content = activity.getString(contentRes);
        }
        // Must run after title and content are set, because initViews copies them into the views
        // once; changing the fields later does not update the screen.
        this.initViews();
    }
    
    public VersionUpdateDialog(final Activity activity, final String title, final String content) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.initViews();
    }
    
    /**
     * Shows a single-button dialog with a fixed title and the community_most_circle string; it has
     * no listener, so OK only closes it.
     */
    public static void showDefault(final Activity activity) {
        new VersionUpdateDialog(activity, "提示", activity.getResources().getString(R.string.community_most_circle)).showOkOnly();
    }
    
    /**
     * Any exception from dismiss is printed and dropped, so a failed dismiss never reaches the
     * caller.
     */
    public void dismissSafely() {
        try {
            this.dismiss();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public TextView getContentView() {
        return this.contentView;
    }
    
    /**
     * Looks up every view once and caches it in the fields the setters and click handling rely on.
     */
    protected void initViews() {
        // FEATURE_NO_TITLE must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(com.velmefen.seeyou.account.R.layout.layout_dialog_version_update);
        (this.rootView = this.findViewById(com.oblatia.framework.ui.R.id.rootView)).setBackgroundDrawable(new ColorDrawable(65280));
        this.topLayout = (LinearLayout)this.findViewById(com.oblatia.framework.ui.R.id.dialog_top);
        (this.titleView = (TextView)this.findViewById(com.oblatia.framework.ui.R.id.tvTitle)).setText(this.title);
        (this.contentView = (TextView)this.findViewById(com.oblatia.framework.ui.R.id.tvContent)).setText(this.content);
        (this.okButton = (Button)this.findViewById(com.oblatia.framework.ui.R.id.btnOK)).setOnClickListener(this);
        (this.cancelButton = (Button)this.findViewById(com.oblatia.framework.ui.R.id.btnCancle)).setOnClickListener(this);
        this.logoView = (ImageView)this.findViewById(com.oblatia.framework.ui.R.id.ivLogo);
        // Covers cancels that don't come from the buttons; Android's dismiss does not fire
        // OnCancelListener, so a button tap reaches the listener only through onClick, once.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialogInterface) {
                if (VersionUpdateDialog.this.listener != null) {
                    VersionUpdateDialog.this.listener.onCancle();
                }
            }
        });
        this.getWindow().setBackgroundDrawable(new ColorDrawable(65280));
    }
    
    /**
     * Setters that return the dialog can be chained before show; the void ones cannot.
     */
    public VersionUpdateDialog setCancelBackground(final int backgroundResource) {
        this.cancelButton.setBackgroundResource(backgroundResource);
        return this;
    }
    
    /**
     * The text resource is resolved through the activity at call time.
     */
    public VersionUpdateDialog setCancelTextRes(final int textRes) {
        this.cancelButton.setText(this.activity.getString(textRes));
        return this;
    }
    
    public VersionUpdateDialog setCancelText(final String text) {
        this.cancelButton.setText(text);
        return this;
    }
    
    public VersionUpdateDialog setCancelTextColor(final int textColor) {
        this.cancelButton.setTextColor(textColor);
        return this;
    }
    
    public VersionUpdateDialog setOkBackground(final int backgroundResource) {
        this.okButton.setBackgroundResource(backgroundResource);
        return this;
    }
    
    public VersionUpdateDialog setOkTextRes(final int textRes) {
        this.okButton.setText(this.activity.getString(textRes));
        return this;
    }
    
    public VersionUpdateDialog setOkText(final String text) {
        this.okButton.setText(text);
        return this;
    }
    
    public VersionUpdateDialog setContentLineSpacing(final float add, final float mult) {
        this.contentView.setLineSpacing(add, mult);
        return this;
    }
    
    public void setContentGravity(final int gravity) {
        this.contentView.setGravity(gravity);
    }
    
    /**
     * Margins are raw pixels, not dp, and requestLayout is needed because the params object is
     * changed in place; the cast requires the content view's parent to be a LinearLayout.
     */
    public void setContentMargins() {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.contentView.getLayoutParams();
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        this.contentView.requestLayout();
    }
    
    public void setContentPadding(final int left, final int top, final int right, final int bottom) {
        this.contentView.setPadding(left, top, right, bottom);
    }
    
    public VersionUpdateDialog setDialogListener(final DialogListener listener) {
        this.listener = listener;
        return this;
    }
    
    /**
     * Each value goes to ViewUtils.setBackground for the top and bottom sections; the bottom view
     * is looked up again on every call.
     */
    public void setBackgrounds(final int topBackground, final int bottomBackground) {
        ViewUtils.setBackground(this.activity, this.topLayout, topBackground);
        ViewUtils.setBackground(this.activity, this.findViewById(com.oblatia.framework.ui.R.id.dialog_bottom), bottomBackground);
    }
    
    /**
     * Dismisses first, so the listener runs with the dialog already closed; only the OK and cancel
     * buttons are wired to this handler.
     */
    public void onClick(final View view) {
        this.dismissSafely();
        final int id = view.getId();
        if (id == com.oblatia.framework.ui.R.id.btnOK) {
            if (this.listener != null) {
                this.listener.onOk();
            }
        } else if (id == com.oblatia.framework.ui.R.id.btnCancle) {
            if (this.listener != null) {
                this.listener.onCancle();
            }
        }
    }
    
    /**
     * -1 hides the logo. Any other value is used as a drawable resource and shown.
     */
    public void setLogoResource(final int imageResource) {
        if (imageResource != -1) {
            this.logoView.setImageResource(imageResource);
            this.logoView.setVisibility(View.VISIBLE);
            return;
        }
        this.logoView.setVisibility(View.GONE);
    }
    
    // Caps the content area and its scroll container at 300dp once laid out.
    public void limitContentHeight() {
        final View scrollView = this.findViewById(com.velmefen.seeyou.account.R.id.id_scroll);
        final View contentLayout = this.findViewById(com.velmefen.seeyou.account.R.id.ll_version_update_content);
        // post defers the check until after layout, when getHeight returns the measured height
        // rather than 0. For example, if dpToPx returns 600, an 800px content layout and its
        // scroll view are both set to 600, while a 500px one is left alone; the scroll view is
        // only resized when the content exceeds the cap.
        contentLayout.post(new Runnable() {
            public void run() {
                final ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
                final int maxHeight = DeviceUtils2.dpToPx(VersionUpdateDialog.this.getContext(), 300.0f);
                LogUtils.debug("DebugUser", "view.getHeight() === " + contentLayout.getHeight());
                if (contentLayout.getHeight() > maxHeight) {
                    contentParams.height = maxHeight;
                    contentLayout.setLayoutParams(contentParams);
                    final ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
                    scrollParams.height = maxHeight;
                    scrollView.setLayoutParams(scrollParams);
                }
            }
        });
    }
    
    /**
     * GONE, unlike INVISIBLE, removes the top section from layout so the dialog takes less space.
     */
    public void setTopVisible(final boolean visible) {
        if (visible) {
            this.topLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.topLayout.setVisibility(View.GONE);
    }
    
    /**
     * Any exception from super.show() is printed and dropped, so callers cannot tell from this
     * call whether the dialog appeared.
     */
    @Override
    public void show() {
        try {
            super.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Hides cancel, gives OK 80px left and right margins, then shows; the cast needs OK's parent
     * to be a LinearLayout, and any failure, that cast included, is printed while the dialog is
     * still returned.
     */
    public VersionUpdateDialog showOkOnly() {
        try {
            this.cancelButton.setVisibility(View.GONE);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.okButton.getLayoutParams();
            layoutParams.leftMargin = 80;
            layoutParams.rightMargin = 80;
            this.okButton.requestLayout();
            this.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }
    
    /**
     * onOk comes only from the OK button; onCancle comes from the cancel button or from any cancel
     * of the dialog.
     */
    public interface DialogListener
    {
        void onCancle();
        
        void onOk();
    }
}
