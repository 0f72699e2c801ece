/*
 * Turns an implementer into a String, given a containURL boolean flag.
 */
package com.oblatia.framework.ui.callback;

public interface TextProvider {

    public String toText(boolean containURL);
}
