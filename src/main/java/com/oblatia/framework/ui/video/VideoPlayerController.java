package com.oblatia.framework.ui.video;

import android.view.View;

import com.quavolix.media.player.client.ui.IQuavolixViewBridge;

/**
 * The bridge of a player-owning view that can also hand out that view.
 */
public interface VideoPlayerController extends IQuavolixViewBridge {
    View getView();
}
