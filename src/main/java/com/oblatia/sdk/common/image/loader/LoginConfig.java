package com.oblatia.sdk.common.image.loader;

/**
 * The image pipeline under the name the load hooks take it by; PipelineDelegate is the one.
 */
public class LoginConfig {
}
