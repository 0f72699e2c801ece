/*
 * Gives default bodies for every SendPanelListener callback except onSubjectToggled, which stays
 * abstract, so each subclass must still implement it. Most defaults do nothing. canSend,
 * onPhotoToggled and onVoiceToggled return false. onPanelClosed, onDismiss and onSizeChanged
 * forward to SendPanelDispatcher.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

/**
 * 监听器适配器
 */
public abstract class SendPanelListenerAdapter implements SendPanelListener {
    @Override
    public void onPanelShown() {

    }

    @Override
    public void onKeyboardVisibility(boolean show) {

    }

    @Override
    public void onPanelCreated() {

    }

    @Override
    public void onPanelClosed() {
        // Closing and dismissing both forward to dispatchClose, so a subclass that overrides
        // either without calling super drops that forwarding.
        SendPanelDispatcher.dispatchClose(this);
    }

    @Override
    public void onEditFocused() {

    }

    @Override
    public void onTextFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onEmojiToggled(boolean show) {

    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Passes the new width and height unchanged to the dispatcher.
        SendPanelDispatcher.dispatchSizeChanged(this, w, h);
    }


    @Override
    public boolean onPhotoToggled(boolean numberChanged) {
        return false;
    }

    @Override
    public void onSubmit() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean canSend() {
        // A subclass that does not override this always answers false.
        return false;
    }

    @Override
    public void onTextSent(String content) {

    }


    @Override
    public boolean onVoiceToggled(boolean show) {
        return false;
    }

    @Override
    public void onStateRestored() {

    }

    @Override
    public void onAttachmentSelected(SendPanelManager.SubmitData submitData) {

    }


    @Override
    public void onSubjectRequested() {
    }


    /**
     * Forwards to dispatchClose.
     */
    @Override
    public void onDismiss() {
        SendPanelDispatcher.dispatchClose(this);
    }
}
