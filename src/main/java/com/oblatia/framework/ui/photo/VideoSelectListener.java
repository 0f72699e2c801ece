package com.oblatia.framework.ui.photo;

/**
 * The listener VideoActivity reports to: the picked or recorded video as a PhotoItem, or a cancel.
 */
public interface VideoSelectListener extends PhotoSelectListener {
}
