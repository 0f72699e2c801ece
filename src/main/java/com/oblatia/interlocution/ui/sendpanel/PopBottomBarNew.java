/*
 * Drives a bottom reply panel with a text field, emoji and photo buttons, a photo grid and a send
 * button, built on SendPanelModule and a SendPanelHost. initViews looks up the views, and onBind
 * wires their listeners to the host's panel states. initPanel stores the activity and
 * OnSendListener, attaches the host and sets up PublishImageHelper. Text changes enable or disable
 * sending, cap the content at 500 counted characters, and show a remaining-count hint. Delayed
 * scrolls on a shared Handler keep the caret or the photo grid in view.
 */
package com.oblatia.interlocution.ui.sendpanel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmefen.seeyou.community.ui.util.NavigationBarUtils;
import com.velmefen.seeyou.community.ui.views.sendpanel.SendPanelHost;
import com.velmefen.seeyou.community.ui.views.sendpanel.SendPanelModule;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.views.CustomEditText;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.period.base.R;
import com.oblatia.publish.ui.PublishImageHelper;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NetworkUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopBottomBarNew extends SendPanelModule {
    int style;
    /**
     * Scrolls so that the bottom of the title plus content sits scrollOffset pixels below the
     * scroll view's bottom. It only acts while the text field has focus. For example, with content
     * 1200, title 100, scroll view 800 and offset 159, it scrolls to 659.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollView != null && photoHelper != null && contentEdit.isFocused()) {
                scrollTarget = contentLayout.getHeight() + titleLayout.getHeight() - scrollView.getHeight() + scrollOffset;
                scrollView.scrollTo(0, scrollTarget);
            }
        }
    };
    private Button sendBtn;
    private EditText contentEdit;
    private ImageView emojiBtn, photoBtn, closeBtn;
    private Activity activity;
    private LinearLayout titleLayout, contentLayout;
    private ScrollView scrollView;
    private TextView replyTitle, contentCountText, photoCountText;
    private MeasureGridView photoGrid;
    private PublishImageHelper photoHelper = new PublishImageHelper();
    private Handler handler = new Handler();
    private List<String> selectedPhotos;
    /**
     * Set in initPanel. It is zero until then, and then the caret scroll lines up exactly with the
     * content bottom.
     */
    private int scrollOffset = 0;
    private int scrollTarget = 0;
    private static final int WARNING_MARGIN = 10; // 剩余字数少于该值时显示提示
    private static final int MAX_TEXT_LENGTH = 500;
    private OnSendListener listener;
    /**
     * Reset through setHasNotified(false) so that the next text change calls onInputStarted again.
     */
    private boolean hasNotified = false; // 是否已经通知过外层开始输入，防止输入监听回调过多导致多次调用外层的InputStarted()


    public PopBottomBarNew(Context context) {
        super(context);
    }

    public PopBottomBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopBottomBarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnSendListener {
        void onInputStarted();

        void onSendClick();

        void onSendError(String errorMsg);

        void onSend(String content);
    }

    private void setSendBtn(boolean isEnable) {
        if (!isEnable) {
            // Besides swapping the background, this turns off clicking so the send listener cannot
            // fire while disabled.
            this.sendBtn.setClickable(false);
            this.sendBtn.setBackgroundResource(R.drawable.btn_qasp_disable);
        } else {
            this.sendBtn.setClickable(true);
            this.sendBtn.setBackgroundResource(R.drawable.btn_red_selector);
        }
    }

    /**
     * 统计字数
     * 中文算1个字, 英文算半个字
     */
    private int countChars(String text) {
        // 去除换行符 参与统计
        Pattern zRegInt = Pattern.compile("[\\x0c|\\x0a|\\x0d]");
        // Line feeds, carriage returns and form feeds are removed first, so newlines add nothing
        // to the count.
        Matcher mChar = zRegInt.matcher(text);
        String result = mChar.replaceAll("");
        // Each match is a character outside the 0x00–0xff range, and it counts as one full
        // character.
        Pattern charPattern = Pattern.compile("[^\\x00-\\xff|\\x1a]");
        Matcher charMatcher = charPattern.matcher(result);
        int cc = 0;
        while (charMatcher.find()) {
            cc += 1;
        }
        // The remaining single-byte characters count as half each, rounded up. For example, "ab中"
        // gives cc=1 and ee=(2+1)/2=1, for a total of 2. "abc" gives (3+1)/2=2.
        int ee = result.length() - cc;
        ee = 1 + ee;
        ee = ee / 2;

        return cc + ee;
    }

    /**
     * Called on every text change, but it reaches the listener only once until the flag is reset.
     */
    private void notifyListenerOnce() {
        if (listener != null && !hasNotified) {
            listener.onInputStarted();
            hasNotified = true;
        }
    }

    /**
     * 设置是否已通知过外层开始输入
     */
    public void setHasNotified(boolean notified) {
        hasNotified = notified;
    }
    public void scrollIfHasPhotos() {
        if (photoHelper != null && photoHelper.getImagePaths().size() > 0) {
            scrollToBottomDelayed();
        }
    }

    protected void scrollToBottomDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != scrollView) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        }, 100);
    }

    protected void scheduleCaretScroll() {
        // Removing the pending run first merges rapid keystrokes into a single scroll, 100 ms
        // after the last one.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 100);
    }

    @Override
    protected void initViews() {
        contentEdit = findViewById(R.id.etContent);
        int dpSize = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 22);
        // The emoji size is applied only when the layout supplies a CustomEditText. A plain
        // EditText keeps its defaults.
        if (contentEdit instanceof CustomEditText) {
            ((CustomEditText) contentEdit).setEmojiWidth(dpSize);
            ((CustomEditText) contentEdit).setEmojiHeight(dpSize);
        }
        sendBtn = findViewById(R.id.btn_send);
        emojiBtn = findViewById(R.id.iv_emoji);
        photoBtn = findViewById(R.id.iv_photo);
        closeBtn = findViewById(R.id.reply_iv_close);
        replyTitle = findViewById(R.id.tvReplyTitle);
        titleLayout = findViewById(R.id.ll_title);
        contentLayout = findViewById(R.id.ll_content);
        scrollView = findViewById(R.id.scrollView);
        contentCountText = findViewById(R.id.tvContentCount);
        photoCountText = findViewById(R.id.tv_select_photo_count);
        photoGrid = findViewById(R.id.gvPhoto);
    }

    @Override
    protected void onBind(final SendPanelHost host) {
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // onSendClick fires before the network check, so the listener sees every
                    // click, including ones that end in onSendError.
                    listener.onSendClick();
                }
                if (!NetworkUtil.isNetworkConnected(AppContextHolder.getContext())) {
                    ToastUtil.showToast(AppContextHolder.getContext(), R.string.not_network);
                    if (listener != null) {
                        listener.onSendError("无网");
                    }
                    // When offline, onSend is skipped and the text stays in the field.
                    return;
                }

                if (listener != null) {
                    listener.onSend(contentEdit.getText().toString());
                }
            }
        });
        // Sending starts disabled and is enabled only by onTextChanged once the trimmed text is
        // not empty.
        setSendBtn(false);
        emojiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing in state 2 returns the host to state 1. From any other state it moves
                // to state 2. On Android 11 and above it uses switchState instead of
                // setPanelState.
                if (host.getState() == 2) {
                    host.setPanelState(1);
                } else {
                    if (NavigationBarUtils.isAndroid11OrAbove()) {
                        host.switchState(2, false, true);
                    } else {
                        host.setPanelState(2);
                    }
                }
            }
        });

        photoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the input method is showing, the panel switches to state 3 first. The
                // picker opens 300 ms later, and only if the activity is still set. Otherwise the
                // picker opens first and the state changes afterwards.
                if (DeviceUtils2.isInputMethodActive(activity)) {
                    host.setPanelState(3);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                openPhotoPicker();
                            }
                        }
                    }, 300);
                } else {
                    openPhotoPicker();
                    host.setPanelState(3);
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The caret scroll is scheduled only when the caret is at the end of the text, so
                // edits in the middle do not jump the view.
                if (contentEdit.getSelectionStart() >= contentEdit.length()) {
                    scheduleCaretScroll();
                }
                // Whitespace-only input keeps sending disabled.
                setSendBtn(!TextUtils.isEmpty(text.toString().trim()));
                notifyListenerOnce();
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                // The toast is checked before trimming, so it appears once per over-long change,
                // before the excess is removed.
                if (countChars(contentEdit.getEditableText().toString()) > MAX_TEXT_LENGTH) {
                    ToastUtil.showLongToast(AppContextHolder.getContext(), String.format("内容最多%s字", MAX_TEXT_LENGTH));
                }
                // The watcher detaches while it deletes. Otherwise each delete would call
                // afterTextChanged again, inside the loop.
                contentEdit.removeTextChangedListener(this);
                while (countChars(s.toString()) > MAX_TEXT_LENGTH) {
                    // Each pass deletes from one character before the caret to the selection end,
                    // then moves both marks back one, until the count is 500 or less.
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
                contentEdit.setSelection(selectionStart);
                contentEdit.addTextChangedListener(this);
                // The count is capped at 500 so the hint never shows a negative remainder.
                int length = countChars(contentEdit.getEditableText().toString());
                if (length > MAX_TEXT_LENGTH) {
                    length = MAX_TEXT_LENGTH;
                }
                // The hint appears only above 490 counted characters. For example, 495 shows
                // "还可以输入5个字", and 490 hides it.
                if (length > MAX_TEXT_LENGTH - WARNING_MARGIN) {
                    contentCountText.setText(String.format("还可以输入%s个字", "" + (MAX_TEXT_LENGTH - length)));
                    contentCountText.setVisibility(View.VISIBLE);
                } else {
                    contentCountText.setVisibility(View.GONE);
                }
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with the caret at the end triggers the caret scroll only when
                // photos are selected.
                if (hasFocus && contentEdit.getSelectionStart() >= contentEdit.length()) {
                    if (null != photoHelper && photoHelper.getImagePaths() != null && photoHelper.getImagePaths().size() > 0) {
                        scheduleCaretScroll();
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        // State 2 shows the keyboard icon on the emoji button, and every other state shows the
        // expression icon.
        if (controller.getState() == 2) {
            ThemeManager.getInstance().applyImageDrawable(emojiBtn, R.drawable.newbbs_icon_publish_keyb);
        } else {
            ThemeManager.getInstance().applyImageDrawable(emojiBtn, R.drawable.communityui_tab_icon_expression_default);
        }
    }

    public ImageView getCloseIcon() {
        return closeBtn;
    }

    public EditText getCommentEdit() {
        return contentEdit;
    }

    public List<String> getPhotoList() {
        return photoHelper.getImagePaths();
    }

    void setStyle(int style) {
        this.style = style;
    }

    public void setTitle(String m) {
        // An empty or null title hides both the title row and its text.
        if (TextUtils.isEmpty(m)) {
            titleLayout.setVisibility(View.GONE);
            replyTitle.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            replyTitle.setVisibility(View.VISIBLE);
            replyTitle.setText(m);
        }
    }

    public void clearPhotos() {
        photoHelper.clearImages();
    }

    public void openPhotoPicker() {
        photoHelper.openPhotoPicker();
    }

    void setPhotoButtonVisible(boolean isVisible) {
        photoBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void initPanel(Activity activity, SendPanelHost host, OnSendListener listener) {
        // Derived from screen width. For example, at 1080 px and 3 px per dp: (1080−72−90)/4/2 =
        // 229/2 = 114, and 114 + 45 = 159 px, using integer division.
        scrollOffset = (DeviceUtils2.getDisplayWidth(activity) - DeviceUtils2.dpToPx(activity, 24) - DeviceUtils2.dpToPx(activity, 30)) / 4 / 2 + DeviceUtils2.dpToPx(activity, 15);
        this.activity = activity;
        this.listener = listener;
        // The activity and listener are stored before attach, so both are available to anything
        // attach triggers.
        super.attach(host);

        photoHelper.init(this.activity, this.activity.getWindow().getDecorView(), selectedPhotos, new PublishImageHelper.ImagesChangedListener() {
            @Override
            public void onImagesChanged(List<String> selectedImages) {
                // Any change to the selected images scrolls the panel to the bottom after 100 ms.
                scrollToBottomDelayed();
            }
        });
        photoHelper.setPublishTag("answer");
        photoHelper.setItemClickListener(new PublishImageHelper.ItemClickListener() {
            @Override
            public void onClick() {
                // Tapping a photo grid item puts the host in panel state 3, the same state the
                // photo button uses.
                host.setPanelState(3);
            }
        });
    }
}
