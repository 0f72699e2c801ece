/*
 * Callbacks that a send panel's owner implements for text, photo, voice, emoji, subject and panel
 * lifecycle events. Three of them, onPhotoToggled, canSend and onVoiceToggled, return a boolean
 * that goes back to the caller. SendPanelListenerAdapter supplies defaults for most of them.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

/**
 * 发送面板监听器
 */
public interface SendPanelListener {

    void onAttachmentSelected(SendPanelManager.SubmitData submitData);

    boolean onPhotoToggled(boolean numberChanged);

    void onSubmit();

    boolean canSend();

    void onTextSent(String content);

    void onSizeChanged(int w, int h);

    void onEditFocused();

    void onTextFocusChanged(boolean hasFocus);

    void onSubjectRequested();

    void onSubjectToggled(boolean show);

    void onPanelCreated();

    void onPanelClosed();

    void onStateRestored();

    void onCancel();

    void onReset();

    boolean onVoiceToggled(boolean show);

    void onEmojiToggled(boolean show);

    void onKeyboardVisibility(boolean show);
    void onPanelShown();
    void onDismiss();

}
