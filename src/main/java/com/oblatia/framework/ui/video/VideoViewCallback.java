package com.oblatia.framework.ui.video;

/**
 * The audio views' name for VideoPlayerController.
 */
public interface VideoViewCallback extends VideoPlayerController {
}
