/*
 * Bottom edit bar of the send panel: a comment input with emoji, photo and hot subject buttons,
 * two send buttons, and a word-count hint that turns into a share checkbox. bind stores a
 * BottomBarCallback and attaches the host, whose onBind wires every listener. Each text change
 * runs onInputChanged, which resizes the input (animated or instant depending on reply context),
 * enables the send buttons and updates the count state. Button clicks move the host between
 * numbered panel states, and refresh redraws icons and the photo badge from that state. initViews
 * must run before onBind, since it finds the views and builds the width values and animators used
 * later.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.community.ui.util.NavigationBarUtils;
import com.velmefen.seeyou.community.ui.util.StringUtils;
import com.velmefen.seeyou.ui.activity.community.views.CommentTextWatcher;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils2;

public class PopBottomBar extends SendPanelModule {

    /**
     * Input field; its layout width switches between normalWidth when there is nothing to send and
     * editWidth when there is.
     */
    private SubjectEditText commentEdit;
    private TextView sendButton;
    private TextView sendBottomButton;
    private ImageView emojiButton;
    private ImageView redDot;
    private ImageView photoButton;
    private TextView selectPhotoCount;
    private AppCompatCheckBox sendPostCheckBox;
    private BottomBarCallback callback;
    private TextView leftCountText;
    private ImageView hotSubjectIcon;
    /**
     * Animates the input width from editWidth to normalWidth when started and back when reversed;
     * paired with alphaAnimator on sendButton.
     */
    private ValueAnimator widthAnimator;
    private ObjectAnimator alphaAnimator;
    private OnClickListener photoClickListener;
    private LinearLayout previewLayout;

    public PopBottomBar(Context context) {
        super(context);
    }

    public PopBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Full input width: display width minus 24 dp.
     */
    private int normalWidth = 0;
    /**
     * Narrowed input width used while there is content to send: normalWidth minus 74 dp.
     */
    private int editWidth = 0;
    /**
     * Last value given to setPanelExpanded; animations run only when the requested value differs
     * from it.
     */
    private boolean contentShown = false;
    /**
     * True while the word count is at or above 30, so onReachLimit fires once per crossing rather
     * than on every keystroke.
     */
    private boolean countReached = false;
    /**
     * Set after onReady is delivered so it is sent only once; setCallbackNotified(false) re-arms
     * it.
     */
    private boolean callbackNotified = false;

    /**
     * Hides the emoji red dot and records it as shown, so updateRedDot keeps it hidden afterwards.
     */
    private void hideRedDot() {
        redDot.setVisibility(GONE);
        EmojiRedDot.markEmojiRedDotShown();
    }

    /**
     * Builds the two 100 ms animators. It must run after the widths are computed, because ofInt
     * captures editWidth and normalWidth at creation and later changes to those fields do not
     * reach the animator.
     */
    private void initAnimators() {
        // The layout params object is fetched once and mutated on every frame; the cast requires
        // the input's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentEdit.getLayoutParams();
        widthAnimator = ValueAnimator.ofInt(editWidth, normalWidth);
        widthAnimator.setTarget(commentEdit);
        widthAnimator.setDuration(100);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                if (layoutParams != null) {
                    layoutParams.width = animatedValue;
                    commentEdit.setLayoutParams(layoutParams);
                }
            }
        });

        // Fades sendButton from transparent to opaque when started and back to transparent when
        // reversed.
        alphaAnimator = ObjectAnimator.ofFloat(sendButton, "alpha", 0, 1);
        alphaAnimator.setDuration(100);
    }

    @Override
    protected void initViews() {
        // Example: on a 1080 px wide display where 24 dp converts to 72 px and 74 dp to 222 px,
        // normalWidth is 1008 and editWidth is 786.
        normalWidth = DeviceUtils2.getDisplayWidth(AppContextHolder.getAppContext())
                - DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 24.0f);
        editWidth = normalWidth - DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 74.0f);
        leftCountText = (TextView) findViewById(R.id.tv_left_count);
        sendPostCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_send_post);
        commentEdit = (SubjectEditText) findViewById(R.id.et_write_comment);
        sendButton = (TextView) findViewById(R.id.btn_send);
        sendBottomButton = (TextView) findViewById(R.id.btn_send_bottom);
        // The send button starts fully transparent, which is alphaAnimator's start value and what
        // setEditEnable(false) sets.
        sendButton.setAlpha(0f);
        emojiButton = (ImageView) findViewById(R.id.iv_emoji);
        redDot = (ImageView) findViewById(R.id.iv_red_dot);
        photoButton = (ImageView) findViewById(R.id.iv_photo);
        selectPhotoCount = (TextView) findViewById(R.id.tv_select_photo_count);
        hotSubjectIcon = (ImageView) findViewById(R.id.ivHotSubject);
        previewLayout = (LinearLayout) findViewById(R.id.preview_layout);
        // Shows the hint with all 30 words remaining before any typing.
        setLeftCountUI(0);
        initAnimators();
    }

    /**
     * Wires every listener once the host is attached and sets initial visibility from the host's
     * config.
     */
    @Override
    protected void onBind(SendPanelHost controller) {
        // Stores the host activity's hash code on the input; openSubjectChooser stores the same
        // value as the view tag.
        commentEdit.setPageCode(controller.getActivity().hashCode());
        // The watcher's change callback runs onInputChanged, so width, send-button state and word
        // count follow the text.
        CommentTextWatcher watcher = new CommentTextWatcher(commentEdit, controller.getConfig().getMaxInputLengthValue(), true, new CommentTextWatcher.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onInputChanged();
            }
        });
        if (!TextUtils.isEmpty(controller.getConfig().getPlaceholderText())) {
            watcher.setHint(controller.getConfig().getPlaceholderText());
        } else {
            // Default hint built from the maximum length; for example, a limit of 500 gives
            // 评论最多500字.
            watcher.setHint(String.format("评论最多%1$d字", controller.getConfig().getMaxInputLengthValue()));
        }
        // Subject-tag support follows isShowPhoto, the same flag that decides whether the hot
        // subject icon is visible.
        commentEdit.setIsSupportSubjectTag(controller.getConfig().isShowPhoto());
        commentEdit.addTextChangedListener(watcher);
        // When SubjectEditText reports the tag trigger, the subject chooser opens, exactly as when
        // the hot subject icon is tapped.
        commentEdit.setMaxLengthAndListener(controller.getConfig().getMaxInputLengthValue(), new SubjectEditText.SubjectTagListener() {
            @Override
            public void onHashTyped(boolean databaseType) {
                openSubjectChooser();
            }
        });

        sendPostCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null) {
                    callback.onCheckedChanged2(isChecked);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The share flag is true only when the checkbox is both visible and checked,
                    // so a hidden checkbox always reports false.
                    callback.onSendClicked(commentEdit.getText().toString(), sendPostCheckBox.getVisibility() == VISIBLE && sendPostCheckBox.isChecked());
                }
            }
        });

        // Second send button, shown instead of sendButton when isShowVoice is set; it sends the
        // same values.
        sendBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSendClicked(commentEdit.getText().toString(), sendPostCheckBox.getVisibility() == VISIBLE && sendPostCheckBox.isChecked());
                }
            }
        });
        // Both send buttons start gray and unclickable until onInputChanged finds something to
        // send.
        setSendBtn(false);
        emojiButton.setOnClickListener(new View.OnClickListener() {

            // Dismisses through the host listener and then notifies the callback; it runs after
            // the optional keyboard-hide delay.
            private void hideEmojiPanel(SendPanelHost controller) {
                controller.getListener().onDismiss();
                if (callback != null) {
                    callback.onPanelChanged();
                }
            }

            // Toggles between state 2 and state 1; when NavigationBarUtils.isAndroid11OrAbove() is
            // true, entering state 2 goes through switchState instead of setPanelState.
            private void toggleEmojiPanel(SendPanelHost controller) {
                if (controller.getState() == 2) {
                    controller.setPanelState(1);
                } else {
                    if (NavigationBarUtils.isAndroid11OrAbove()) {
                        controller.switchState(2, false, true);
                    } else {
                        controller.setPanelState(2);
                    }
                }
                if (callback != null) {
                    callback.onPanelChanged();
                }
            }

            @Override
            public void onClick(View v) {
                // The red dot is cleared and marked shown before any state change.
                hideRedDot();
                final SendPanelConfig config = controller.getConfig();
                if (config.getReplyContext() == SendPanelReplyContext.TopicDetailActivity) {
                    // handled is true when the host is not already in state 2; in that case the
                    // soft keyboard is hidden and the dismiss waits 250 ms, otherwise it is posted
                    // with no delay.
                    final boolean handled = controller.getState() != 2;
                    int delay = 0;
                    if (handled) {
                        delay = 250;
                        DeviceUtils2.hideSoftInputFromView(ActivityStackManager.getInstance().getTopActivity().getCurrentFocus(), commentEdit);
                    }
                    // The controller cast and the nullable emoji panel can throw; the exception is
                    // printed, so the dismiss below is still posted.
                    try {
                        if (config.getReplyType() == SendPanelReplyType.ReplyComment) {//判断是否是回复评论，若是，显示无tab的表情面板
                            ((SendPanelManager) controller).getSendPanel().getEmojiPanel().getEmojiLayout().showUIType(EmojiLayout.WithTabPanelUIType.OnlyEmojiUI);
                        } else {//若为回复主题，且有tab的表情面板
                            ((SendPanelManager) controller).getSendPanel().getEmojiPanel().getEmojiLayout().showUIType(EmojiLayout.WithTabPanelUIType.ShowTabUI);
                            ((SendPanelManager) controller).getSendPanel().getEmojiPanel().getEmojiLayout().selectTab(0, false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // new Handler() binds to this thread's Looper, the main thread for a click, so
                    // hideEmojiPanel runs there after the delay.
                    new Handler().postDelayed(() -> hideEmojiPanel(controller), delay);
                } else {
                    // These four contexts always switch to the tab-less emoji layout before
                    // toggling.
                    if (controller.getConfig().getReplyContext() == SendPanelReplyContext.DetailMaskActivity ||
                            controller.getConfig().getReplyContext() == SendPanelReplyContext.CommentDetailActivity ||
                            controller.getConfig().getReplyContext() == SendPanelReplyContext.ProblemDetailActivity ||
                            controller.getConfig().getReplyContext() == SendPanelReplyContext.NewsDetailMaskActivity) {

                        try {
                            ((SendPanelManager) controller).getSendPanel().getEmojiPanel().getEmojiLayout().showUIType(EmojiLayout.WithTabPanelUIType.OnlyEmojiUI);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // run() is called directly, so the toggle happens synchronously within
                        // this click.
                        new Runnable() {
                            @Override
                            public void run() {
                                toggleEmojiPanel(controller);
                            }
                        }.run();


                    } else {

                        // Every other context toggles the same way without changing the emoji
                        // layout type.
                        if (controller.getState() == 2) {
                            controller.setPanelState(1);
                        } else {
                            if (NavigationBarUtils.isAndroid11OrAbove()) {
                                controller.switchState(2, false, true);
                            } else {
                                controller.setPanelState(2);
                            }
                        }
                        if (callback != null) {
                            callback.onPanelChanged();
                        }
                    }
                }

            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set through setPhotoIconClickInterceptListener replaces the default
                // behaviour completely.
                if (photoClickListener != null) {
                    photoClickListener.onClick(v);
                    return;
                }
                // Default behaviour toggles between state 3 and state 1, using switchState when
                // isAndroid11OrAbove() is true, as the emoji button does.
                if (controller.getState() == 3) {
                    controller.setPanelState(1);
                } else {
                    if (NavigationBarUtils.isAndroid11OrAbove()) {
                        controller.switchState(3, false, true);
                    } else {
                        controller.setPanelState(3);
                    }
                }
            }
        });

        hotSubjectIcon.setOnClickListener(v -> onSubjectClick(v));

        // The photo button appears only when the host panel is showing and the config allows empty
        // content; refresh reapplies the same rule.
        setPhotoVisible(controller.isPanelShowing() && controller.getConfig().isAllowEmpty());
        setHotSubjectVisible(controller.getConfig().isShowPhoto());
        // Without isShowEmoji the word-count hint and share checkbox stay hidden, and
        // updateCountState skips its counting.
        if (!controller.getConfig().isShowEmoji()) {
            leftCountText.setVisibility(GONE);
            sendPostCheckBox.setVisibility(GONE);
        }

        // Voice mode swaps in the bottom send button; setPanelExpanded also skips its animations
        // in this mode.
        if (controller.getConfig().isShowVoice()) {
            sendButton.setVisibility(GONE);
            sendBottomButton.setVisibility(VISIBLE);
        }
        updateRedDot();

    }

    /**
     * The red dot is managed only in the topic detail context; elsewhere its visibility is left as
     * laid out.
     */
    private void updateRedDot() {
        if (controller.getConfig().getReplyContext() != SendPanelReplyContext.TopicDetailActivity) {
            return;
        }
        if (EmojiRedDot.isEmojiRedDotShown()) {
            redDot.setVisibility(GONE);
        } else {
            redDot.setVisibility(VISIBLE);
        }
    }

    /**
     * Tags the input with the activity hash code, moves the host to state 4, then opens the
     * subject chooser route.
     */
    private void openSubjectChooser() {
        commentEdit.setTag(controller.getActivity().hashCode());
        controller.setPanelState(4);
        DilutionRouter.getInstance().open("oblatia:///circles/choose/subject");
    }

    /**
     * Instant, unanimated counterpart of setPanelExpanded, used in the topic detail context: true
     * narrows the input to editWidth and shows sendButton, and false widens it to normalWidth and
     * hides sendButton.
     */
    private void setEditEnable(boolean enable) {
        if (enable) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentEdit.getLayoutParams();
            // Layout is requested only when the width actually changes.
            if (layoutParams.width != editWidth) {
                layoutParams.width = editWidth;
                commentEdit.setLayoutParams(layoutParams);
            }
            sendButton.setAlpha(1f);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentEdit.getLayoutParams();
            if (layoutParams.width != normalWidth) {
                layoutParams.width = normalWidth;
                commentEdit.setLayoutParams(layoutParams);
            }
            commentEdit.setLayoutParams(layoutParams);
            sendButton.setAlpha(0f);
        }
    }

    /**
     * Builds the remaining-words hint and colors only the number. With count 12, leftCount is 18
     * and the span covers indices 2 to 4, the two digits after the two leading characters. Callers
     * pass counts from 0 to 29, so leftCount stays between 1 and 30.
     */
    private void setLeftCountUI(int count) {
        int leftCount = 30 - count;
        String text = "再评" + leftCount + "字可被更多回复";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = getContext().getResources().getColor(R.color.color_FF4D88);
        builder.setSpan(new ForegroundColorSpan(color), 2, 2 + String.valueOf(leftCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
        leftCountText.setText(builder);
    }

    /**
     * Enables or disables both send buttons together, swapping between the gray and red
     * backgrounds.
     */
    private void setSendBtn(boolean enable) {
        if (!enable) {
            sendButton.setClickable(false);
            sendButton.setBackgroundResource(R.drawable.btn_gray_not_clickable);
            sendBottomButton.setClickable(false);
            sendBottomButton.setBackgroundResource(R.drawable.btn_gray_not_clickable);
        } else {
            sendButton.setClickable(true);
            sendButton.setBackgroundResource(R.drawable.btn_red_selector);
            sendBottomButton.setClickable(true);
            sendBottomButton.setBackgroundResource(R.drawable.btn_red_selector);
        }
    }

    /**
     * Redraws button icons and the photo count badge from the host state, so it should be called
     * after the host changes state.
     */
    @Override
    public void refresh() {
        super.refresh();
        // In state 2 the emoji button shows the keyboard icon, otherwise the emoji icon; state 3
        // does the same for the photo button.
        if (controller.getState() == 2) {
            ThemeManager.getInstance().setImageResource(emojiButton, R.drawable.selector_comment_btn_keyboard);
        } else {
            ThemeManager.getInstance().setImageResource(emojiButton, R.drawable.selector_comment_btn_emoji);
        }
        if (controller.getState() == 3) {
            ThemeManager.getInstance().setImageResource(photoButton, R.drawable.selector_comment_btn_keyboard);
            selectPhotoCount.setVisibility(GONE);
        } else {
            ThemeManager.getInstance().setImageResource(photoButton, controller.getConfig().isShowSubject() ? R.drawable.newbbs_icon_publish_photo : R.drawable.selector_comment_btn_photo);
            // The badge shows getPanelMode() as text, for example 3, and is visible only when the
            // panel is showing and the mode is above zero.
            selectPhotoCount.setVisibility((controller.isPanelShowing() && controller.getPanelMode() > 0) ? VISIBLE : GONE);
            selectPhotoCount.setText(String.valueOf(controller.getPanelMode()));
        }
        // The topic detail context never shows the badge, overriding the branch above.
        if (controller.getConfig().getReplyContext() == SendPanelReplyContext.TopicDetailActivity) {
            selectPhotoCount.setVisibility(GONE);
        }
        setPhotoVisible(controller.isPanelShowing() && controller.getConfig().isAllowEmpty());
    }

    private void onSubjectClick(View view) {
        openSubjectChooser();
    }

    /**
     * Places the hot subject icon to the right of the photo button when that button is visible,
     * otherwise to the right of the emoji button. RelativeLayout keeps one anchor per rule verb,
     * so each call replaces the previous anchor.
     */
    private void updateHotSubjectLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotSubjectIcon.getLayoutParams();
        if (this.photoButton.getVisibility() == VISIBLE) {
            params.addRule(RelativeLayout.ALIGN_TOP, photoButton.getId());
            params.addRule(RelativeLayout.RIGHT_OF, photoButton.getId());
        } else {
            params.addRule(RelativeLayout.ALIGN_TOP, emojiButton.getId());
            params.addRule(RelativeLayout.RIGHT_OF, emojiButton.getId());
        }
        this.hotSubjectIcon.requestLayout();
    }

    /**
     * 获取复选框
     *
     * @return
     */
    public AppCompatCheckBox getAppCompatCheckBox() {
        return sendPostCheckBox;
    }

    /**
     * 获取输入框
     *
     * @return
     */
    public EditText getCommentEdit() {
        return commentEdit;
    }

    /**
     * 获取预览条
     *
     * @return
     */
    public LinearLayout getPreview_layout() {
        return previewLayout;
    }

    /**
     * Also re-anchors the hot subject icon, since its position depends on the photo button's
     * visibility.
     */
    public void setPhotoVisible(boolean visible) {
        photoButton.setVisibility(visible ? VISIBLE : GONE);
        updateHotSubjectLayout();
    }

    public void setHotSubjectVisible(boolean visible) {
        hotSubjectIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Stores the callback before attach, because attach calls onBind immediately and the listeners
     * wired there read this field.
     */
    public void bind(SendPanelHost host, BottomBarCallback callback) {
        this.callback = callback;
        super.attach(host);
    }

    public void setPhotoIconClickInterceptListener(OnClickListener listener) {
        this.photoClickListener = listener;
    }

    /**
     * Animated width and alpha change, used outside the topic detail context. true plays
     * widthAnimator in reverse (normalWidth to editWidth) and fades sendButton in; false does the
     * opposite. Nothing animates when the value is unchanged or in voice mode, but contentShown is
     * always updated.
     */
    private void setPanelExpanded(boolean flag) {
        if (contentShown != flag) {
            if (!controller.getConfig().isShowVoice()) {//动画按钮无动画
                if (flag) {
                    widthAnimator.reverse();
                    alphaAnimator.start();
                } else {
                    widthAnimator.start();
                    alphaAnimator.reverse();
                }
            }
        }
        contentShown = flag;
    }

    /**
     * Recomputes the bar from the trimmed input. In the topic detail context, a topic reply is
     * sendable with text or with a panel mode above zero, the number refresh shows on the photo
     * badge. For example, whitespace only plus mode 1 still enables sending. Other reply types
     * there need text. All other contexts need text and animate the width change.
     */
    public void onInputChanged() {
        if (controller.getConfig().getReplyContext() == SendPanelReplyContext.TopicDetailActivity) {//回复主题
            String content = commentEdit.getText().toString().trim();
            if (controller.getConfig().getReplyType() == SendPanelReplyType.ReplyTopic) {
                if (controller.getPanelMode() > 0 || !StringUtils.isNullOrEmpty(content)) {
                    setEditEnable(true);
                    updateCountState();
                    setSendBtn(true);
                } else {
                    setEditEnable(false);
                    updateCountState();
                    setSendBtn(false);
                }
            } else {
                if (!StringUtils.isNullOrEmpty(content)) {
                    setEditEnable(true);
                    updateCountState();
                    setSendBtn(true);
                } else {
                    setEditEnable(false);
                    updateCountState();
                    setSendBtn(false);
                }
            }

        } else {
            boolean flag = !TextUtils.isEmpty(commentEdit.getText().toString().trim());
            setPanelExpanded(flag);
            updateCountState();
            setSendBtn(flag);
        }

    }

    /**
     * Updates the word-count hint or share checkbox and delivers onReady once; the count comes
     * from the trimmed text and is zero when that text is empty.
     */
    private void updateCountState() {
        if (controller.getConfig().isShowEmoji()) {
            int count;
            String content = commentEdit.getText().toString().trim();
            if (!StringUtils.isNullOrEmpty(content)) {
                count = CheckUtil.getWordCount(content);
            } else {
                count = 0;
            }
            // Example: with 29 words the hint shows 1 left. At 30 words the hint hides, the
            // checkbox shows and onReachLimit fires; it fires again only after the count drops
            // below 30 and climbs back.
            if (count >= 30) {
                leftCountText.setVisibility(GONE);
                sendPostCheckBox.setVisibility(VISIBLE);
                if (callback != null && !countReached) {
                    callback.onReachLimit();
                }
                countReached = true;
            } else {
                // Dropping below 30 also unchecks the checkbox, so the share choice has to be made
                // again after crossing back.
                sendPostCheckBox.setChecked(false);
                sendPostCheckBox.setVisibility(GONE);
                leftCountText.setVisibility(VISIBLE);
                setLeftCountUI(count);
                countReached = false;
            }

        }

        // onReady is sent even when isShowEmoji is false.
        if (callback != null && !callbackNotified) {
            callback.onReady();
            callbackNotified = true;
        }
    }

    /**
     * Passing false lets the next updateCountState deliver onReady again.
     */
    public void setCallbackNotified(boolean flag) {
        callbackNotified = flag;
    }

    /**
     * Implemented by the owner passed to bind; each call from this class is skipped when no
     * callback is set.
     */
    interface BottomBarCallback {/**
     * 准备就绪
     */
        void onReady();

        /**
         * 达到字数限制
         */
        void onReachLimit();

        /**
         * 切换状态
         */
        void onPanelChanged();

        /**
         * 勾选回复分享帖
         * @param value
         */
        void onCheckedChanged2(boolean value);

        /**
         * 点击发送
         * @param text
         */
        void onSendClicked(String text,boolean isSendShareCheck);
    }

}
