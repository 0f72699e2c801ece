/*
 * A send-panel module that holds an EmojiLayout. initViews looks the layout up, then onBind wires
 * it to the host's input EditText and activity before calling init. release detaches its show
 * listener and activity and drops the reference.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.period.base.R;

public class EmojiPanel extends SendPanelModule {
    private EmojiLayout emojiLayout;

    public EmojiPanel(Context context) {
        super(context);
    }


    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
    }

    @Override
    protected void onBind(SendPanelHost host) {
        emojiLayout.setEtContent(host.getInputEditText());
        host.getInputEditText().setOnClickListener(new OnClickListener() { // 设置点击输入框事件
            @Override
            public void onClick(View v) {

            }
        });
        emojiLayout.setActivity(host.getActivity());
        emojiLayout.init();
    }

    public void release() {
        if (emojiLayout != null) {
            emojiLayout.setOnEmojiViewShowListener(null);
            emojiLayout.setActivity(null);
            // Clearing the field makes a repeated release do nothing.
            emojiLayout = null;
        }
    }

    public EmojiLayout getEmojiLayout() {
        return emojiLayout;
    }

    /**
     * 是否限制emoji使用个数
     */
    public void setLimitEmojiCount(boolean limit) {
        // This and setMaxEmojiCount require that initViews has run and that release has not been
        // called, since they use emojiLayout without a null check.
        emojiLayout.setLimitEmojiCount(limit);
    }

    /**
     * 最大emoji使用个数
     */
    public void setMaxEmojiCount(int count) {
        emojiLayout.setMaxEmojiCount(count);
    }
}
