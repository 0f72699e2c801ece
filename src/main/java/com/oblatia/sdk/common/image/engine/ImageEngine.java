package com.oblatia.sdk.common.image.engine;

/**
 * The image engine the load hooks are handed; PipelineDelegate is the one.
 */
public class ImageEngine {
}
