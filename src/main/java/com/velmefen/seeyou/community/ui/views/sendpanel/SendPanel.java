/*
 * Bottom send panel container. Once inflated from layout, it looks up its children: the pop
 * container, the normal bottom bar, both edit bars, a divider and two ViewStubs. The emoji and
 * photo panels stay uninflated until inflatePanels is called, so their getters return null before
 * that. getSubIds reports the ids of the normal bottom bar and the pop container.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.oblatia.interlocution.ui.sendpanel.PopBottomBarNew;
import com.oblatia.period.base.R;

/**
 * 底部发送面板
 */
public class SendPanel extends FrameLayout {
    private PopContainer popContainer;
    private NormalBottomBar normalBottomBar;
    private PopBottomBar popBottomBar;
    private PopBottomBarNew popBottomBarNew;
    private View viewDivider;
    private EmojiPanel emojiPanel;
    private PhotoPanel photoPanel;
    private ViewStub emojiStub;
    private ViewStub photoStub;

    /**
     * Inflates each remaining stub once and clears its reference, since a ViewStub can be inflated
     * only one time. Returns true when every panel inflated in this call is non-null; when no stub
     * was left, it returns true only if both panels exist. Example: a first call with both stubs
     * returns true after both inflate, and a second call also returns true because both panels are
     * already set.
     */
    public boolean inflatePanels() {
        boolean error = false;

        boolean emojiInflated = false;
        boolean photoInflated = false;

        if (emojiStub != null) {
            emojiInflated = true;
            emojiPanel = (EmojiPanel) emojiStub.inflate();
            emojiStub = null;
        }
        if (photoStub != null) {
            photoInflated = true;
            photoPanel = (PhotoPanel) photoStub.inflate();
            photoStub = null;
        }

        if (emojiInflated && photoInflated) {
            error = emojiPanel != null && photoPanel != null;
        } else if (emojiInflated && !photoInflated) {
            error = emojiPanel != null;
        } else if (!emojiInflated && photoInflated) {
            error = photoPanel != null;
        } else {
            error = emojiPanel != null && photoPanel != null;
        }

        return error;
    }

    /**
     * 获得表情面板
     *
     * @return
     */
    @Nullable
    public EmojiPanel getEmojiPanel() {
        return emojiPanel;
    }

    /**
     * 获得底部按钮条
     *
     * @return
     */
    public NormalBottomBar getNormalBottomBar() {
        return normalBottomBar;
    }

    /**
     * 获得图片面板
     *
     * @return
     */
    @Nullable
    public PhotoPanel getPhotoPanel() {
        return photoPanel;
    }

    /**
     * 获取pop条
     *
     * @return
     */
    public PopBottomBar getPopBottomBar() {
        return popBottomBar;
    }

    public PopBottomBarNew getPopBottomBarNew() {
        return popBottomBarNew;
    }

    /**
     * 获得popContainer
     *
     * @return
     */
    public PopContainer getPopContainer() {
        return popContainer;
    }

    /**
     * 生的范围内的所有子组件的id
     *
     * @return
     */
    public int[] getSubIds() {
        return new int[]{R.id.ll_bottom_bar, R.id.pop_container};
    }


    public View getViewDivider() {
        return viewDivider;
    }

    public SendPanel(@NonNull Context context) {
        super(context);
    }

    public SendPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SendPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An id absent from the inflated layout leaves the matching field null rather than failing
        // here.
        popContainer = (PopContainer) findViewById(R.id.pop_container);
        normalBottomBar = (NormalBottomBar) findViewById(R.id.ll_bottom_bar);
        popBottomBar = (PopBottomBar) findViewById(R.id.rl_edit_bar);
        popBottomBarNew = (PopBottomBarNew) findViewById(R.id.rl_edit_bar_new);

        viewDivider = findViewById(R.id.view_divider);

        emojiStub = (ViewStub) findViewById(R.id.viewStubEmoji);
        photoStub = (ViewStub) findViewById(R.id.viewStubPhoto);
    }


}
