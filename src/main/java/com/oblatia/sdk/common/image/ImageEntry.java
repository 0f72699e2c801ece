package com.oblatia.sdk.common.image;

/**
 * An entry of the image loader's record list (ImageLoader.getEntries).
 */
public class ImageEntry {
}
