/*
 * Receives the media items chosen from a picker, or a cancellation.
 */
package com.oblatia.framework.ui.photo;

import java.util.List;

public interface PhotoSelectListener {
    void onSelect(List<PhotoItem> PhotoItems);
    void onCancle();
}
