/*
 * Coordinates a comment-send panel made of a collapsed bottom bar, two pop-up input bars, a pop
 * container, and emoji and photo panels that are inflated lazily. One integer state keeps the soft
 * keyboard in step with these modules. Keyboard callbacks from the watch layout, touches outside
 * the panel and public calls all reach switchState. switchState inflates panels when leaving idle,
 * sets module visibility for the new state, notifies listeners and refreshes the visible modules.
 * setup must run first, because config stays null until it does. Sending goes through submit,
 * which checks the ban state and collects photo paths by reply context. If the photo counts
 * disagree, it polls up to three times before handing a SubmitData to the listener.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.community.ui.model.BlockModel;
import com.velmefen.seeyou.community.ui.model.BottomPanelButtonModel;
import com.velmefen.seeyou.community.ui.model.HotSubjectModel;
import com.velmefen.seeyou.community.ui.util.NavigationBarUtils;
import com.velmefen.seeyou.community.ui.util.ViolationDialogUtils;
import com.velmefen.seeyou.ui.support.TouchOutsideInterceptor;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.widgets.expression.ExpressionManager;
import com.oblatia.interlocution.ui.sendpanel.PopBottomBarNew;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.LogUtils;

import app.community.proxy.CommunityUiFacade;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 评论发送面板管理类（内部封装了与键盘相关的逻辑）
 * <p>
 * 包含 NormalBottomBar、PopBottomBar、PopBottomBarNew、EmojiPanel、PhotoPanel
 */
public class SendPanelManager implements SendPanelHost, View.OnClickListener {
    private static final String TAG = "SendPanelManager";
    /**
     * Activity
     */
    private VelmefenActivity activity;
    /**
     * 面板容器
     */
    private SendPanel sendPanel;
    private NormalBottomBar normalBottomBar; //!< 普通状态输入栏（面板收起时显示）
    private PopBottomBar popBottomBar; //!< 弹出状态输入栏
    private PopBottomBarNew popBottomBarNew; //!< 弹出状态输入栏（强制发送样式）
    private PopContainer popContainer; //!< 弹出状态容器
    private EmojiPanel emojiPanel; //!< 表情面板
    private PhotoPanel photoPanel; //!< 相册/拍照面板
    /**
     * Source of keyboard show and hide callbacks; setup installs the listener that routes them
     * into onKeyboardStateChanged.
     */
    private KeyboardWatchLayout keyboardWatchLayout;
    /**
     * Swipe-back is enabled only while the state is 0, so the swipe gesture cannot fire while an
     * input, emoji or photo panel is open.
     */
    private SwipeBackLayout swipeBackLayout;
    /**
     * Created on the first photo-count mismatch in submit, then reused. dismissProgress dismisses
     * it and sets it back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * When false, setModuleVisible also requests a layout pass. switchState copies interceptEvent
     * into it and forceUpdate clears it. showInputState and hideKeyboardAndUpdate set it by
     * Android version.
     */
    private boolean isAnonymousMode;
    /**
     * Shared by both pop bars. When both bars exist, the constructor keeps the popBottomBarNew
     * edit because that one is assigned second.
     */
    private EditText commentEdit;
    /**
     * 上次处理键盘显示/隐藏的时间，500ms内只处理一次，避免重复回调
     */
    private long lastKeyboardChangeTime;
    // 当前面板状态：-1 未初始化，0 收起，1 键盘，2 表情，3 图片
    private int state = -1;
    /**
     * 对外监听
     */
    private SendPanelListener callback;
    /**
     * 是否已经填充了面板
     */
    private boolean panelsInflated;
    /**
     * Handed to photoPanel when the panels are inflated. setBlockModel also derives
     * replyImageEnabled from it.
     */
    private BlockModel blockModel;
    //是否允许回复包含图片
    private boolean replyImageEnabled;
    /**
     * Values 2 and 3 count as banned (see isBanned), and submit then refuses to send.
     */
    private int banState = 0;
    private SendPanelConfig config;
    /**
     * content and anonymous are kept between compress retries, so the handler can call submit
     * again with the same values.
     */
    private String content;
    private boolean anonymous;
    private static final int MSG_CHECK_COMPRESS = 1;
    /**
     * Counts the one-second waits made for the current send; resetSend sets it back to 0.
     */
    private int compressRetryCount = 0;
    private static final int MAX_COMPRESS_RETRY = 3;
    //发表回复控件layout
    private LinearLayout replyLayout;

    //发表回复控件
    private View replyDivider;
    /**
     * Stamped by recordShowTime. An outside touch within 500 ms of it is ignored once instead of
     * closing the panel.
     */
    private long showTime = 0;

    private BottomPanelButtonModel buttonModel;
    /**
     * Told when the panel hides (state 0) or shows the keyboard or emoji panel (states 1 and 2).
     */
    private StateListener stateListener;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this manager, so
     * retried submits run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            // Each check message runs submit again with the stored content and flag. That call
            // either sends or schedules the next check, so compressRetryCount keeps advancing.
            if (msg.what == MSG_CHECK_COMPRESS) {
                submit(callback, content, anonymous);
            }
        }
    };

    /**
     * Caches the modules sendPanel already holds; the emoji and photo panels are fetched later, in
     * lazyInflate. Registering this as the click listener makes the panel take its own clicks.
     */
    public SendPanelManager(VelmefenActivity activity,
                            KeyboardWatchLayout keyboardWatchLayout,
                            SendPanel sendPanel) {
        this.activity = activity;
        this.keyboardWatchLayout = keyboardWatchLayout;
        this.sendPanel = sendPanel;
        this.popContainer = sendPanel.getPopContainer();
        this.normalBottomBar = sendPanel.getNormalBottomBar();
        this.popBottomBar = sendPanel.getPopBottomBar();
        this.popBottomBarNew = sendPanel.getPopBottomBarNew();
        if(this.popBottomBar != null){
            this.commentEdit = this.popBottomBar.getCommentEdit();
        }
        if(this.popBottomBarNew != null){
            this.commentEdit = this.popBottomBarNew.getCommentEdit();
        }
        this.swipeBackLayout = activity.getSwipeBackLayout();
        this.sendPanel.setOnClickListener(this);
    }

    /**
     * A null module is skipped quietly, which covers the emoji and photo panels before they are
     * inflated and bars the layout lacks.
     */
    private void setModuleVisible(SendPanelModule module, boolean visible) {
        if (module == null) {
            return;
        }
        module.setVisible(visible);
        if (!isAnonymousMode) {
            module.requestLayoutWithLog();
        }
    }

    /**
     * 刷新可见的面板
     */
    private void refreshPanels() {
        // Only visible modules are refreshed, so hidden or uninflated ones are not touched.
        if (normalBottomBar != null && normalBottomBar.isVisible()) {
            normalBottomBar.refresh();
        }
        if (popBottomBar != null && popBottomBar.isVisible()) {
            popBottomBar.refresh();
        }
        if (emojiPanel != null && emojiPanel.isVisible()) {
            emojiPanel.refresh();
        }
        if (photoPanel != null && photoPanel.isVisible()) {
            photoPanel.refresh();
        }
        if (popBottomBarNew != null && popBottomBarNew.isVisible()) {
            popBottomBarNew.refresh();
        }
    }

    /**
     * Hides the IME from commentEdit. Below Android 11 it also sets isAnonymousMode so that the
     * following visibility changes skip the explicit layout request.
     */
    private void hideKeyboardAndUpdate() {
        DeviceUtils2.hideSoftInputFromView(activity, commentEdit);
        if (NavigationBarUtils.isAndroid11OrAbove()) {
            isAnonymousMode = false;
        } else {
            isAnonymousMode = true;
        }
    }

    /**
     * Keyboard events are dropped while a topic video is full screen. Events less than 500 ms
     * after the last handled one are also dropped; for example, a hide arriving 300 ms after a
     * handled show is ignored.
     */
    private void onKeyboardStateChanged(SendPanelListener callback, boolean show) {
        LogUtils.i(TAG, "onKeyboardStateChanged:" + show);
        if (CommunityUiFacade.getInstance().isTopicVideoVideoIsFullScreen()) {
            return;
        }
        long disTime = System.currentTimeMillis() - lastKeyboardChangeTime;
        LogUtils.i(TAG, "onKeyboardStateChanged listenKeyboardShowHideTime=" + lastKeyboardChangeTime + ",disTime=" + disTime);
        // 去除抖动和重复执行
        if (disTime < 500) {
            return;
        }
        if (!show) {
            closeOnKeyboardHide();
        } else {
            showOnKeyboard();
        }
        // Stamped only after an event is handled. Dropped events therefore never extend the 500 ms
        // window.
        lastKeyboardChangeTime = System.currentTimeMillis();
        // In subject plus force-send mode, a keyboard hide also lets popBottomBarNew scroll when
        // it holds photos.
        if (!show && config.isShowSubject() && config.isForceSend()) {
            if (popBottomBarNew != null) {
                popBottomBarNew.scrollIfHasPhotos();
            }
        }
        if (callback != null) {
            callback.onKeyboardVisibility(show);
        }
    }


    /**
     * Runs on the UI thread from destroyPanel. Any pending compress check and the progress dialog
     * go first, and the keyboard is hidden only if the keyboard state is active. The edit is then
     * disabled, and the emoji panel and a SubjectEditText release their resources.
     */
    private void cleanup(Activity act) {
        dismissProgress();
        if (state == 1) {
            DeviceUtils2.hideKeyboard(act);
        }
        commentEdit.setEnabled(false);
        if (emojiPanel != null) {
            emojiPanel.release();
        }
        if (commentEdit instanceof SubjectEditText) {
            ((SubjectEditText) commentEdit).onDestroy();
        }
    }


    /**
     * panelsInflated takes the result of inflatePanels, so a false result lets the next non-idle
     * switch try again. Emoji expressions load on a background task named reloadEmoji. photoPanel
     * receives the blockModel held at this moment.
     */
    private void lazyInflate() {
        if (panelsInflated) {
            return;
        }
        LogUtils.i("----mwb", "lazyInflateLayout");
        panelsInflated = sendPanel.inflatePanels();
        this.emojiPanel = sendPanel.getEmojiPanel();
        this.photoPanel = sendPanel.getPhotoPanel();
        if (emojiPanel != null) {
            emojiPanel.attach(this);
            TaskManager.getInstance().postRunnable("reloadEmoji", new Runnable() {
                @Override
                public void run() {
                    ExpressionManager.getInstance().loadExpressions(AppContextHolder.getContext());
                }
            });
        }
        if (photoPanel != null) {
            photoPanel.setBlockModel(blockModel);
            photoPanel.attach(this);
        }

    }


    /**
     * 显示文本输入
     */
    private void showInputState() {
        // The force-send style shows popBottomBarNew with the config hint; otherwise the classic
        // pop bar is shown. Focus is requested before showing the soft input so that the IME
        // targets commentEdit.
        if (NavigationBarUtils.isAndroid11OrAbove()) {
            isAnonymousMode = false;
        } else {
            isAnonymousMode = true;
        }
        setNormalBarVisible(false);
        setPopContainerVisible(true);
        if (config.isForceSend()) {
            setPopBarVisible(false);
            setPopBarNewVisible(true);
            commentEdit.setHint(config.getHint());
        } else {
            setPopBarVisible(true);
            setPopBarNewVisible(false);
        }
        setEmojiVisible(false);
        setPhotoVisible(false);
        commentEdit.requestFocus();
        DeviceUtils2.showSoftInput3(activity, commentEdit);
    }

    /**
     * 显示表情状态
     */
    private void showEmojiState() {
            // Uses the same bar choice as the input state, hides the photo panel, and shows the
            // emoji panel last.
            setNormalBarVisible(false);
            setPopContainerVisible(true);
            if (config.isForceSend()) {
                setPopBarVisible(false);
                setPopBarNewVisible(true);
            } else {
                setPopBarVisible(true);
                setPopBarNewVisible(false);
            }
            setPhotoVisible(false);
        setEmojiVisible(true);
    }

    /**
     * 显示照片状态
     */
    private void showPhotoState() {
        // In force-send mode the photo panel stays hidden. Otherwise the picker is opened on
        // photoPanel, if it exists, before the panel is made visible.
        setNormalBarVisible(false);
        setPopContainerVisible(true);
        if (config.isForceSend()) {
            setPopBarVisible(false);
            setPopBarNewVisible(true);
            setPhotoVisible(false);
        } else {
            setPopBarVisible(true);
            setPopBarNewVisible(false);
        if(photoPanel != null)photoPanel.openPhotoPicker(true);
            setPhotoVisible(true);
        }
        setEmojiVisible(false);
    }

    /**
     * 键盘隐藏时，若当前是键盘状态则收起面板
     */
    private void closeOnKeyboardHide() {
        // Acts only in state 1, so a keyboard hide while the emoji or photo panel is open (state 2
        // or 3) keeps that panel. State 5 has no case in switchState's switch: visibility stays as
        // it is, while state, listeners and the refresh still update.
        if (state == 1) {
            if (config.isShowSubject() && config.isForceSend()) {
                switchState(5, true, false);
            } else {
                switchState(0, true, false);
            }
        }
    }

    /**
     * 键盘弹出，发送面板显示出来
     */
    private void showOnKeyboard() {
        // Passes interceptEvent as true. If the state is already 1, switchState returns without
        // doing anything.
        switchState(1, true, false);
    }



    /**
     * 显示初始+取消状态
     */
    private void showIdleState() {
        // In subject plus force-send mode the hint goes back to the config title; the input state
        // had replaced it with the config hint.
        setNormalBarVisible(true);
        setPopContainerVisible(false);
        setPopBarVisible(false);
        setPopBarNewVisible(false);
        setEmojiVisible(false);
        setPhotoVisible(false);
        if(config.isShowSubject() && config.isForceSend()){
            commentEdit.setHint(config.getTitle());
        }
    }

    /**
     * 关闭Progress dialog
     */
    private void dismissProgress() {
        // Removing pending checks stops a closed or finished send from resubmitting later.
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_COMPRESS);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 重置发送
     */
    private void resetSend() {
        // Called once a SubmitData has gone out, so the next send starts with no retries and no
        // dialog.
        content = "";
        compressRetryCount = 0;
        dismissProgress();
    }

    /**
     * 允许发送
     */
    private void setSendEnabled(boolean enabled) {
        // In subject plus force-send mode with popBottomBarNew present, only that bar's flag is
        // set. Otherwise the classic bar's flag is set. Callers set it true before a programmatic
        // text change and false after.
        if(config.isShowSubject() && config.isForceSend()){
            if(popBottomBarNew != null){
                popBottomBarNew.setHasNotified(enabled);
                return;
            }
        }
        if (popBottomBar != null) {
            popBottomBar.setCallbackNotified(enabled);
        }
    }

    /**
     * 表情面板显示和隐藏
     */
    private void setEmojiVisible(boolean visible) {
        setModuleVisible(emojiPanel, visible);
    }

    /**
     * 根据面板是否展开调整回复控件布局和分割线
     */
    private void updateReplyLayout(boolean visible) {
        // Works only in subject mode. In force-send mode the reply layout stays bottom-aligned,
        // filling the parent when expanded and wrapping its content when collapsed. The divider is
        // hidden only when force-send is on and the panel is expanded. For example, switching to
        // state 1 hides it and switching to state 0 shows it.
        if (!config.isShowSubject()) {
            return;
        }
        if (config.isForceSend()) {
            if (replyLayout != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams.MATCH_PARENT, visible ? RelativeLayout
                        .LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                replyLayout.setLayoutParams(layoutParams);
            }
        }
        if (config != null && replyDivider != null) {
            if (config.isForceSend() && visible) {
                replyDivider.setVisibility(View.GONE);
            } else {
                replyDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 一级面板显示和隐藏
     */
    private void setNormalBarVisible(boolean visible) {
        setModuleVisible(normalBottomBar, visible);
    }

    private void setPhotoVisible(boolean visible) {
        setModuleVisible(photoPanel, visible);
    }

    private void setPopBarNewVisible(boolean visible) {
        setModuleVisible(popBottomBarNew, visible);
    }

    /**
     * 发表面板显示和隐藏
     */
    private void setPopBarVisible(boolean visible) {
        setModuleVisible(popBottomBar, visible);
        // Setting the bar hidden also sets its callback flag back to false.
        if (!visible && popBottomBar != null) {
            //隐藏的时候，将状态还原
            popBottomBar.setCallbackNotified(false);
        }
    }

    /**
     * 发表面板container显示和隐藏
     */
    private void setPopContainerVisible(boolean visible) {
        setModuleVisible(popContainer, visible);
    }


    /**
     * 输入框只有空白内容时清空
     */
    private void clearInputIfEmpty() {
        // Text made only of whitespace, such as three spaces, is cleared to empty. Any other text
        // is left as it is.
        setSendEnabled(true);
        if (commentEdit != null && TextUtils.isEmpty(commentEdit.getText()
                .toString()
                .trim())) {
            commentEdit.setText("");
        }
        setSendEnabled(false);
    }

    /**
     * A banned user gets the ban text through onTextSent, plus a violation dialog and a delayed
     * close, and nothing is sent. Photo paths come from popBottomBarNew in subject plus force-send
     * mode. In the topic detail context they come from photoPanel only when replying to the topic,
     * and are empty for other reply types. In every other context they come from photoPanel. With
     * a null listener, only content and anonymous are stored.
     */
    private void submit(SendPanelListener listener, String content, boolean anonymous) {
        if (isBanned()) {
            if (listener != null) {
                listener.onTextSent("用户禁言或者封号");
            }
            scheduleClosePanel();
            return;
        }
        this.anonymous = anonymous;
        this.content = content;
        if (listener != null) {
            List<String> photoList;
            ArrayList<HotSubjectModel> hotSubjects;
            if(config.isShowSubject() && config.isForceSend()){
                if(popBottomBarNew != null){
                    photoList = popBottomBarNew.getPhotoList();
                }else{
                    photoList = new ArrayList<>();
                }
            }
            else {
            if(config.getReplyContext() == SendPanelReplyContext.TopicDetailActivity){
                if(config.getReplyType() == SendPanelReplyType.ReplyTopic){
                    photoList = photoPanel != null ? photoPanel.getSelectPhotos() : new ArrayList<>();
                }else{
                    photoList = new ArrayList<>();
                }
            }else{
                photoList = photoPanel != null ? photoPanel.getSelectPhotos() : new ArrayList<>();
            }
        }
            // No hot subjects are gathered here, so SubmitData always carries an empty list from
            // this path.
            hotSubjects = new ArrayList<>();

            int oldSize = 0;
            if (config.isShowSubject() && config.isForceSend()) {
                oldSize = photoList.size();
            } else if (photoPanel != null) {
                if (config.getReplyContext() == SendPanelReplyContext.TopicDetailActivity) {
                    if (config.getReplyType() == SendPanelReplyType.ReplyTopic) {
                        oldSize = photoPanel.getSelectPhotoCount();
                    } else {
                        oldSize = 0;
                    }
                } else {
                    oldSize = photoPanel.getSelectPhotoCount();
                }
            }

            // oldSize counts the photos picked in photoPanel, under the same context and
            // reply-type rules used to build photoList; in subject plus force-send mode it takes
            // the size of the pop bar list. While the two sizes differ, the send waits
            // and polls. When they match, it goes out at once.
            if (oldSize == photoList.size()) {
                listener.onAttachmentSelected(new SubmitData(this.content, photoList, hotSubjects, this.anonymous));
                resetSend();
            } else {
                // Caps the waiting. The first mismatch at count 0 schedules a check and raises the
                // count to 1. After checks at counts 1 and 2, the check at count 3 sends the
                // current list, about three seconds after the first attempt.
                if (compressRetryCount == MAX_COMPRESS_RETRY) {
                    listener.onAttachmentSelected(new SubmitData(this.content, photoList, hotSubjects, this.anonymous));
                    resetSend();
                    return;
                }

                // One dialog is reused across retries and shown again only if it is not already
                // showing.
                if (progressDialog == null) {
                    progressDialog = ErrorDialogUtil.createProgressDialog(activity, "压缩中");
                }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                handler.sendEmptyMessageDelayed(MSG_CHECK_COMPRESS, 1000);
                compressRetryCount++;
            }
        }
    }

    /**
     * Touches outside the panel's sub views are intercepted only while the state is not 0. If a
     * touch comes within 500 ms of recordShowTime, it is ignored once and showTime is zeroed;
     * otherwise the panel closes. For example, with showTime 1000 and a touch at 1300 the distance
     * is 300, so that touch is skipped and the next one closes.
     */
    private void initKeyboardIntercept() {
        TouchOutsideInterceptor interceptor = new TouchOutsideInterceptor(
                sendPanel.getSubIds(), new TouchOutsideInterceptor.OutsideTouchListener() {
            @Override
            public boolean isEnabled() {
                LogUtils.i("KeyboardDebug", "shouldIntercept state=" + state);
                return state != 0;
            }

            @Override
            public void onOutsideTouch() {
                long hideTime = System.currentTimeMillis();
                long distance = hideTime - showTime;
                // abs treats a clock that moved backward like one that moved forward, so a
                // negative gap also counts as short.
                distance = Math.abs(distance);
                LogUtils.log(TAG,"==---------==disTime="+distance);
                LogUtils.i("KeyboardDebug", "hideTime=" + hideTime + ",disTime=" + distance + ",showTime=" + showTime + "," +
                        "");
                if (showTime > 0 && hideTime > 0 && distance < 500) {//时间最小间隔
                    showTime = 0;
                    LogUtils.log(TAG,"==触发了显示和隐藏的时间间隔极短的问题，导致软键盘一直显示隐藏，带来闪动==disTime="+distance);
                }
                else{
                    closePanel();
                }
            }
        });
        interceptor.attachTo(activity);
    }

    /**
     * The panel takes its own clicks through this listener but does nothing with them.
     */
    @Override
    public void onClick(View v) {
    }

    public BottomPanelButtonModel getButtonModel() {
        return buttonModel;
    }

    @Nullable
    public EmojiPanel getEmojiPanel() {
        return emojiPanel;
    }

    /**
     * Acts only from idle: it stamps showTime for the outside-touch guard and moves to the
     * keyboard state.
     */
    public void recordShowTime() {
        if (state == 0) {
            showTime = System.currentTimeMillis();
            LogUtils.i("KeyboardDebug", "show showTime" + showTime);
            setPanelState(1);
        }
    }

    public KeyboardWatchLayout getKeyboardWatchLayout() {
        return keyboardWatchLayout;
    }

    /**
     * 提示后延时关闭面板
     */
    public void scheduleClosePanel() {
        // Shows the violation dialog first. After 200 ms the panel closes with forceUpdate set,
        // and only when the facade reports the activity as a topic comment detail mask activity.
        ViolationDialogUtils.INSTANCE.show();
        sendPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CommunityUiFacade.getInstance().isTopicCommentDetailMaskActivity(activity))
                    closePanel(true);
            }
        }, 200);
    }

    public NormalBottomBar getNormalBottomBar() {
        return normalBottomBar;
    }

    @Nullable
    public PhotoPanel getPhotoPanel() {
        return photoPanel;
    }

    public PopBottomBar getPopBottomBar() {
        return popBottomBar;
    }

    public PopContainer getPopContainer() {
        return popContainer;
    }

    public SendPanel getSendPanel() {
        return sendPanel;
    }


    /**
     * Only the emoji and photo states are closed here. The return value tells the caller whether
     * anything was closed.
     */
    public boolean closePanelIfOpen() {
        if (state == 2 || state == 3) {
            setPanelState(0);
            return true;
        }
        return false;
    }

    public void closePanel() {
        closePanel(false);
    }

    /**
     * The flag is passed on as forceUpdate. A true value therefore redoes the idle layout even
     * when the state is already 0, and clears isAnonymousMode.
     */
    public void closePanel(boolean openKeyboardLater) {
        switchState(0, false, openKeyboardLater);
    }

    /**
     * Hides the emoji module only; state stays as it is, so a later switch can show the panel
     * again.
     */
    public void hideEmojiPanel() {
        if (emojiPanel != null && emojiPanel.isVisible()) {
            setModuleVisible(emojiPanel, false);
        }
    }

    /**
     * Uses the default of installing the outside-touch interceptor.
     */
    public void setup(SendPanelConfig config, BottomPanelButtonModel buttonModel, SendPanelListener listener) {
        setup(config, buttonModel, listener, true);
    }

    /**
     * 初始化面板UI
     */
    public void setup(SendPanelConfig conf, BottomPanelButtonModel buttonModel, final SendPanelListener listener,
                      boolean enableKeyboardIntercept) {
        this.buttonModel = buttonModel;
        // A null config is replaced by a default SendPanelConfig, so config is non-null after
        // setup.
        this.config = conf == null ? new SendPanelConfig() : conf;
        this.callback = listener;
        // The lambda captures this setup's listener, so keyboard events report to it even if
        // callback is replaced later.
        keyboardWatchLayout.setKeyboardListener(isShow -> onKeyboardStateChanged(listener, isShow));
        if (normalBottomBar != null) {
            // Each bottom-bar action is forwarded to a listener method. Boolean queries return
            // false when there is no listener.
            normalBottomBar.setupBottomBar(this, new NormalBottomBar.OnBottomActionListener() {
                @Override
                public void onCancelClick() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }

                @Override
                public void onCollectClick() {
                    if (listener != null) {
                        listener.onReset();
                    }
                }

                @Override
                public void onEmojiToggled(boolean isEmoji) {
                    if (listener != null) {
                        listener.onEmojiToggled(isEmoji);
                    }
                }

                @Override
                public boolean onVoiceToggled(boolean isVoice) {
                    return listener != null && listener.onVoiceToggled(isVoice);
                }

                @Override
                public boolean isInputShown() {
                    return listener != null && listener.canSend();
                }

                @Override
                public void onInputShown() {
                    if (listener != null) {
                        listener.onInputShown();
                    }
                }

                @Override
                public void onPraiseShareClick() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onPraiseClick(boolean isPraise) {
                    if (listener != null) {
                        listener.onSubjectToggled(isPraise);
                    }
                }

                @Override
                public void onShareClick() {
                    if (listener != null) {
                        listener.onEditFocused();
                    }
                }

                @Override
                public boolean onToggleSubject(boolean isCollect) {
                    return listener != null && listener.onPhotoToggled(isCollect);
                }
            }, buttonModel);
        }
        if (popBottomBar != null) {
            popBottomBar.bind(this, new PopBottomBar.BottomBarCallback() {
                @Override
                public void onReady() {
                    if (listener != null) {
                        listener.onPanelShown();
                    }
                }

                @Override
                public void onReachLimit() {
                    if (listener != null) {
                        listener.onPanelCreated();
                    }
                }

                @Override
                public void onPanelChanged() {
                    if (listener != null) {
                        listener.onSubjectRequested();
                    }
                }

                @Override
                public void onCheckedChanged2(boolean isChecked) {
                    if(listener != null){
                        listener.onTextFocusChanged(isChecked);
                    }
                }

                @Override
                public void onSendClicked(String content, boolean anonymous) {
                    if (listener != null) {
                        listener.onStateRestored();
                    }
                    // Offline sending is refused only in subject mode: a toast is shown and the
                    // listener gets the offline text through onTextSent. In other modes submit
                    // runs even without a network.
                    if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext()) && getConfig().isShowSubject()) {
                        ToastUtil.show(AppContextHolder.getContext(), R.string.not_network);
                        if (listener != null) {
                            listener.onTextSent("无网");
                        }
                        return;
                    }
                    submit(listener, content, anonymous);
                }
            });
        }

        if (popBottomBarNew != null) {
            popBottomBarNew.initPanel(activity, this, new PopBottomBarNew.OnSendListener() {
                @Override
                public void onInputStarted() {
                    if (listener != null) {
                        listener.onPanelShown();
                    }
                }

                @Override
                public void onSendClick() {
                    if (listener != null) {
                        listener.onStateRestored();
                    }
                }

                // This bar supplies no anonymous flag, so the value stored by the last submit is
                // sent again.
                @Override
                public void onSend(String content) {
                    submit(listener, content, anonymous);
                }

                @Override
                public void onSendError(String errMsg) {
                    if (listener != null) {
                        listener.onTextSent(errMsg);
                    }
                }
            });
        }

        if (enableKeyboardIntercept) {
            // Posted to sendPanel, so the interceptor is created on a later pass of the UI thread
            // instead of inside setup.
            sendPanel.post(() -> initKeyboardIntercept());
        }
        // The first switch goes from -1 to 0, and that transition does not fire onSubmit.
        setPanelState(0);
        // The collapsed bar shows the config hint in force-send mode and the title otherwise. Both
        // apply only in subject mode.
        if (config.isShowSubject()) {
            if (config.isForceSend()) {
                commentEdit.setHint(config.getHint());
            } else {
                commentEdit.setHint(config.getTitle());
            }
        }

        if (config.isShowSubject() && config.isForceSend() && popBottomBarNew != null) {
            // On Android 11 and above the close uses forceUpdate. showIdleState then runs again,
            // which puts the title back as the hint.
            popBottomBarNew.getCloseIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NavigationBarUtils.isAndroid11OrAbove()) {
                        closePanel(true);
                    } else {
                        closePanel();
                    }
                    showIdleState();
                }
            });
        }
    }

    /**
     * Uses a null button model and keeps the keyboard interceptor enabled.
     */
    public void setup(SendPanelConfig conf, SendPanelListener listener) {
        setup(conf, null, listener);
    }

    public boolean isBanned() {
        return banState == 2 || banState == 3;
    }

    @Override
    public EditText getInputEditText() {
        return commentEdit;
    }

    @Override
    public SendPanelListener getListener() {
        return callback;
    }

    @Override
    public void switchState(int state, final boolean interceptEvent, boolean forceUpdate) {
        if (state != 0) {
            lazyInflate();
        }
        if (this.state == state && !forceUpdate) {
            return;
        }
        // State 3 and state 5 notify neither method.
        if (stateListener != null) {
            if (state == 0) {
                stateListener.onHidden();
            } else if (state == 2 || state == 1) {
                stateListener.onShown(state);
            }
        }
        // onSubmit fires only when leaving a real state for 0, not on the first move from -1.
        if (this.state != -1 && state == 0 && this.state != state) {
            if (callback != null) {
                callback.onSubmit();
            }
        }
        int old = this.state;
        this.state = state;
        // Keyboard-driven switches pass true here, so modules are shown without an explicit layout
        // request.
        this.isAnonymousMode = interceptEvent;
        if (null != swipeBackLayout) {
            swipeBackLayout.setEnableGesture(state == 0);
        }
        // Leaving the keyboard state hides the IME before the new modules appear.
        if (old == 1) {
            //键盘隐藏
            hideKeyboardAndUpdate();
        }
        if (forceUpdate) {
            isAnonymousMode = false;
        }
        switch (state) {
            case 0:
                showIdleState();
                updateReplyLayout(false);
                break;
            case 1:
                showInputState();
                updateReplyLayout(true);
                break;
            case 2:
                // The delay applies only when coming from the keyboard on Android 11 and above;
                // other moves show the panel at once.
                if (old == 1 && NavigationBarUtils.isAndroid11OrAbove()) {
                    //这样处理因为要立即出弹出键盘和emoji面板再关闭键盘会弹出一次emoji面板,只有关闭键盘的弹起面板才延迟
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (emojiPanel != null) {
                                showEmojiState();
                            }
                        }
                    }, 100);
                } else {
                    showEmojiState();
                }
                break;
            case 3:
                if (old == 1 && NavigationBarUtils.isAndroid11OrAbove()) {
                    //这样处理因为要立即出弹出键盘和photo面板再关闭键盘会弹出一次photo面板,只有关闭键盘的弹起面板才延迟
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (photoPanel != null) {
                                showPhotoState();
                            }
                        }
                    }, 100);
                } else {
                    showPhotoState();
                }
                break;
        }
        LogUtils.i(TAG, "changeState:from " + old + " to " + state + ", " + isAnonymousMode);
        // Runs after the visibility change, so only the modules now visible refresh.
        refreshPanels();
        if (callback != null) {
            // Reports the transition as a pair; for example, opening emoji from the keyboard gives
            // 1 and 2.
            callback.onSizeChanged(old, state);
        }
        // In subject mode, every state change clears input that is only whitespace.
        if (config.isShowSubject()) {
            clearInputIfEmpty();
        }
    }

    @Override
    public int getPanelMode() {
        return photoPanel != null ? photoPanel.getSelectPhotoCount() : 0;
    }

    /**
     * 销毁面板UI
     */
    public void destroyPanel() {
        // Cleanup runs through the top activity of the stack, not through the stored activity. It
        // does nothing if there is none, and any exception is swallowed.
        try {
            final Activity act = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            if (act != null) {
                act.runOnUiThread(() -> cleanup(act));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isPanelShowing() {
        return replyImageEnabled;
    }

    @Override
    public void setPanelState(int state) {
        // An ordinary switch: interceptEvent and forceUpdate are both false.
        switchState(state, false, false);
    }

    public void setBlockModel(BlockModel blockModel) {
        this.blockModel = blockModel;
        if (blockModel != null) {
            // Images are allowed only when reply_image is true and the limit is positive; for
            // example, a limit of 0 turns them off. A null model leaves the flag as it is. The
            // classic bar's photo entry also needs config.isAllowEmpty(), so config must already
            // be set.
            replyImageEnabled = blockModel.reply_image && blockModel.limit_reply_images > 0;
            if(this.popBottomBar != null)
                this.popBottomBar.setPhotoVisible(replyImageEnabled && config.isAllowEmpty());
        }
    }

    @Override
    public VelmefenActivity getActivity() {
        return activity;
    }

    @Override
    public SendPanelConfig getConfig() {
        return config;
    }

    @Override
    public int getState() {
        return state;
    }

    public void setCollectState(boolean isCollected) {
        if (normalBottomBar != null) {
            normalBottomBar.setCollectState(isCollected);
        }
    }

    public void setAtHint(String nickName) {
        setHint(nickName, true);
    }

    public void setHint(String text, boolean applyAt) {
        if (commentEdit != null) {
            // With applyAt true, the text is wrapped, so nick becomes @nick:. Otherwise it is used
            // as it is.
            String result = applyAt ? String.format("@%s:", text) : text;
            commentEdit.setHint(result);
        }
        refreshPanels();
    }

    public void setReplyImageEnabled(boolean enabled) {
        this.replyImageEnabled = enabled;
        refreshPanels();
    }

    public void updateProgress(boolean isLike, long likeCount) {
        if (normalBottomBar != null) {
            normalBottomBar.updateCollectCount(isLike, likeCount);
        }
    }

    public void setTopic(TopicModel model, boolean animation) {
        if (normalBottomBar != null) {
            normalBottomBar.updatePraiseState(model, animation);
        }
    }

    public void setHintText(String text) {
        if (commentEdit != null) {
            commentEdit.setHint(text);
        }
        refreshPanels();
    }

    /**
     * Either view may be null; updateReplyLayout skips whichever one is missing.
     */
    public void setReplyLayout(LinearLayout replyLayout, View replyDivider) {
        this.replyLayout = replyLayout;
        this.replyDivider = replyDivider;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Clears the text and the photos held by both the photo panel and popBottomBarNew, then closes
     * the panel if asked.
     */
    public void reset(boolean closePanel) {
        clearInput();
        if (photoPanel != null) {
            photoPanel.clearPhotos();
        }
        if (popBottomBarNew != null) {
            popBottomBarNew.clearPhotos();
        }
        if (closePanel) {
            closePanel();
        }
    }

    public void setTitle(String text, int limitCount, String limitTips) {
        if (popBottomBarNew != null) {
            popBottomBarNew.setTitle(text);
        }
    }

    /**
     * Unlike clearInputIfEmpty, this always clears and does not check commentEdit for null.
     */
    public void clearInput() {
        setSendEnabled(true);
        commentEdit.setText("");
        setSendEnabled(false);
    }

    public void setTopicModel(TopicModel topicModel) {
        if (normalBottomBar != null) {
            normalBottomBar.setTopicModel(topicModel);
        }
    }

    /**
     * Returns null when the layout has no classic pop bar.
     */
    public AppCompatCheckBox getCheckBox() {
        if (popBottomBar != null) {
            return popBottomBar.getAppCompatCheckBox();
        } else {
            return null;
        }
    }

    public void setBanState(int banState) {
        this.banState = banState;
    }

    /**
     * onShown receives only 1 or 2, and onHidden matches state 0.
     */
    public interface StateListener {
        /**
         * 监听弹出面板
         *
         * @param state 1（键盘）或 2（表情）
         */
        void onShown(int state);

        /**
         * 监听隐藏面板
         */
        void onHidden();
    }

    /**
     * The payload handed to onAttachmentSelected. Its fields are final, and the lists are stored
     * as they were passed.
     */
    public static class SubmitData {
        public final String content;
        public final List<String> photoList;
        public final List<HotSubjectModel> hotSubjects;
        public final boolean anonymous;

        SubmitData(String content, List<String> photoList, List<HotSubjectModel> hotSubjects, boolean anonymous) {
            this.content = content;
            this.photoList = photoList;
            this.hotSubjects = hotSubjects;
            this.anonymous = anonymous;
        }
    }

}
