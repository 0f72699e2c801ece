package com.oblatia.framework.util;

/**
 * The process name under the name the WebView setup uses: ProcessUtil's.
 */
public class ProcessNameUtils extends ProcessUtil {
}
