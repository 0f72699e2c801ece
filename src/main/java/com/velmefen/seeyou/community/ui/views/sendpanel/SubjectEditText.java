/*
 * An EditText that inserts "#title# " subject tags and remembers their titles in insertion order.
 * It registers with EventBus at construction. A ChooseHotSubjectEvent with a name is only stored;
 * it is inserted later in onWindowFocusChanged, once the view regains window focus on its own page
 * and the text passes a length check. Typing a single "#" sets hashTyped and notifies the
 * SubjectTagListener, so the next insert omits the leading "#". onDestroy must be called to
 * unregister from EventBus and drop pending delayed checks.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.velmefen.seeyou.community.ui.model.ChooseHotSubjectEvent;
import com.velmefen.seeyou.community.ui.model.HotSubjectModel;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.StringUtils;

import common.ui.base.view.lifecycle.DestroyableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectEditText extends EditText implements DestroyableView, TextWatcher {

    /**
     * The only message kind sent to delayHandler; it carries the Editable to check.
     */
    private static final int MSG_CHECK_TEXT = 1;

    public interface SubjectTagListener {
        public void onHashTyped(boolean hashTyped);
    }


    public static final String TAG_SYMBOL = "#";
    public static final String maxLengthMessage = "评论最多%1$d字";

    private final String logTag = "SubjectEditText";
    private final String tagMarker = "[" + TAG_SYMBOL + "]";
    /**
     * For the title "abc" this gives "#abc# ", including the trailing space.
     */
    private final String tagFormat = TAG_SYMBOL + "%1$s" + TAG_SYMBOL + " ";

    /**
     * 输入框中的话题标题
     */
    private List<String> subjectTitles = new ArrayList<>();
    /**
     * Maps titles to models so getSubjects can recover ids; a later model with the same title
     * replaces the earlier one.
     */
    private Map<String, HotSubjectModel> subjectsByTitle = new HashMap<>();
    private SubjectTagListener tagListener;
    private DelayedCheckHandler delayHandler;
    /**
     * Recorded in beforeTextChanged and compared in onTextChanged to tell growth from deletion.
     */
    private int lastLength;//文本变化前的长度

    /**
     * 最大输入长度
     */
    private int maxLength;
    private boolean supportSubjectTag = true;
    private boolean hashTyped;
    private boolean deleting;//判断删除键是否pressed状态
    /**
     * Latest chosen subject not yet inserted; a newer event overwrites it.
     */
    private ChooseHotSubjectEvent pendingSubjectEvent;
    private int pageCode;
    /**
     * Set before each change and cleared once a single-character insert has been inspected.
     */
    private boolean lengthCheckPending;

    public SubjectEditText(Context context) {
        super(context);

        initialize();
    }

    public SubjectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public SubjectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    /**
     * Runs from all three constructors, so every instance is registered and must later go through
     * onDestroy.
     */
    private void initialize() {
        EventBus.getDefault().register(this);
        addTextChangedListener(this);
        delayHandler = new DelayedCheckHandler();
    }

    private boolean isCurrentPage() {
        // A missing or non-Integer tag counts as 0, so with the default pageCode of 0 such a view
        // always counts as the current page.
        int currentPageCode = getTag() instanceof Integer ? (int) getTag() : 0;
        return pageCode == currentPageCode;
    }

    public void setIsSupportSubjectTag(boolean support) {
        supportSubjectTag = support;
    }

    public void setPageCode(int pageCode) {
        this.pageCode = pageCode;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True only while the delete key is held; onKeyUp clears it.
        deleting = keyCode == KeyEvent.KEYCODE_DEL;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            scheduleTextCheck(getText());
        }
        deleting = false;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view.
     */
    private class DelayedCheckHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_CHECK_TEXT:
                    Editable inputilabe = (Editable) msg.obj;
                    checkText(inputilabe);
                    break;
            }
        }
    }

    private void scheduleTextCheck(Editable viewSource) {
        // Drops any earlier pending check, so several deletes within 500 ms lead to a single check
        // on the latest Editable.
        delayHandler.removeMessages(MSG_CHECK_TEXT);

        Message message = new Message();
        message.what = MSG_CHECK_TEXT;
        message.obj = viewSource;
        delayHandler.sendMessageDelayed(message, 500);
    }

    private void checkText(Editable viewSource) {
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * 设置最大长度及话题标记监听
     */
    public void setMaxLengthAndListener(int maxLength, SubjectTagListener tagListener) {
        this.maxLength = maxLength;
        this.tagListener = tagListener;
    }

    /**
     * 输入框中的话题变更
     */
    public void setSubjects(List<HotSubjectModel> subjects) {
        // Replaces the title-to-model map only; subjectTitles, which drives getSubjects, is left
        // as it is.
        subjectsByTitle.clear();
        if (subjects != null && subjects.size() > 0) {
            for (HotSubjectModel model : subjects) {
                subjectsByTitle.put(model.subject_title, model);
            }
        }
    }

    public List<HotSubjectModel> getSubjects() {
        // Returns fresh copies in insertion order. A title with no entry in subjectsByTitle gets
        // subject_id 0; for example, a title that was typed but never given to setSubjects comes
        // back with id 0.
        List<HotSubjectModel> result = new ArrayList<>();
        for (String title : subjectTitles) {
            HotSubjectModel newModel = new HotSubjectModel();
            newModel.subject_id = 0;
            newModel.subject_title = title;
            HotSubjectModel model = subjectsByTitle.get(title);
            if (model != null) {
                newModel.subject_id = model.subject_id;
            }
            result.add(newModel);
        }
        return result;
    }

    public void insertSubject(HotSubjectModel subjectModel) {
        if (subjectModel == null) {
            return;
        }
        // The model is recorded even when there is no selection and nothing is inserted below.
        subjectsByTitle.put(subjectModel.subject_title, subjectModel);
        int selectStart = getSelectionStart();
        Editable editable = getText();
        if (selectStart >= 0) {
            if (hashTyped) {
                // The user already typed "#", so "#abc# " goes in as "abc# " to avoid a doubled
                // hash.
                editable.insert(selectStart, subjectModel.displayName.substring(1));
            } else {
                editable.insert(selectStart, subjectModel.displayName);
            }
            setSelection(getSelectionStart());
            // A title inserted twice is listed once, so getSubjects returns it only once.
            if (!subjectTitles.contains(subjectModel.subject_title)) {
                subjectTitles.add(subjectModel.subject_title);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseHotSubjectEvent(ChooseHotSubjectEvent event) {
        if (TextUtils.isEmpty(event.getName())) {
            return;
        }
        // Insertion waits for onWindowFocusChanged, after the chooser screen gives focus back.
        pendingSubjectEvent = event;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastLength = s.length();
        lengthCheckPending = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Counts only growth by exactly one character. Typing "#" after "ab" goes from length
            // 2 to 3 with count 1 and qualifies; pasting "#x" has count 2 and does not.
            boolean inserting = s.length() > lastLength && count == 1;
            if (inserting && lengthCheckPending) {
                lengthCheckPending = false;
                String inputChar = s.subSequence(start, start + 1).toString();
                if (TAG_SYMBOL.equals(inputChar) && supportSubjectTag) {
                    hashTyped = true;
                    // Needs a listener from setMaxLengthAndListener; without one the call throws
                    // and the catch below logs it.
                    tagListener.onHashTyped(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (StringUtils.isEmpty(s.toString())) {
                return;
            }
            if (deleting) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Undoes the registration done in initialize and cancels any queued text check.
        EventBus.getDefault().unregister(this);
        removeTextChangedListener(this);
        if (delayHandler != null) {
            delayHandler.removeMessages(MSG_CHECK_TEXT);
            delayHandler = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Acts only when this view regains window focus and its tag matches pageCode, so instances
        // on other pages ignore the shared event.
        if (isCurrentPage() && hasWindowFocus) {
            if (pendingSubjectEvent != null && !StringUtils.isEmpty(pendingSubjectEvent.getName())) {
                HotSubjectModel model = new HotSubjectModel();
                model.subject_id = pendingSubjectEvent.getId();
                model.subject_title = pendingSubjectEvent.getName();
                model.displayName = String.format(tagFormat, model.subject_title);

                // maxLength stays 0 until setMaxLengthAndListener is called. Both lengths are
                // measured with CheckUtil.
                int textLength = CheckUtil.getWordCount(getText().toString());
                int displayLength = CheckUtil.getWordCount(model.displayName);
                if (textLength + displayLength > maxLength) {
                    ToastUtil.show(AppContextHolder.getContext(),
                            String.format(maxLengthMessage, maxLength));
                    // The event stays pending and hashTyped stays set, so the insert is tried
                    // again on the next focus gain.
                    return;
                }
                insertSubject(model);
                pendingSubjectEvent = null;
            }
        }
        // hashTyped is reset only after the pending subject has been consumed, or when nothing was
        // pending.
        if (isCurrentPage() && hasWindowFocus && pendingSubjectEvent == null) {
            hashTyped = false;
        }
    }

}
