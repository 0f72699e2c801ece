package com.oblatia.framework.ui.video;

/**
 * QuavolixVideoView's base for its VideoPlayerController.
 */
abstract class AbstractViewBridge implements VideoPlayerController {
}
