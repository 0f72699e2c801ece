package com.oblatia.framework.util;

/**
 * The app's content URIs under the name the Douyin share uses: FileProviderUtil's.
 */
public class FileUriUtil extends FileProviderUtil {
}
