/*
 * Listener with three int-taking methods for page start, page change and page end.
 */
package com.oblatia.framework.ui.callback;

public interface IntEventListener {

    public void onPageStart(int num);

    public void onPageChange(int num);

    public void onPageEnd(int num);
}
