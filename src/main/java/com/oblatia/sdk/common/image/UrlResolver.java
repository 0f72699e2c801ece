/*
 * Contract for mapping a source url and load options to another url string.
 */
package com.oblatia.sdk.common.image;

public interface UrlResolver {

    String resolveUrl(String sourceUrl, ImageLoadOptions options);

}
