package com.quavolix.media.player.client.ui;

/**
 * Ties a player to the view that owns it: the player draws into getQuavolixPlayerView(), and the
 * player's users ask the owner to pause, play or reset (the latter when another view takes the
 * shared player over).
 */
public interface IQuavolixViewBridge {

    QuavolixPlayerView getQuavolixPlayerView();

    void pause();

    void play();

    void reset();
}
