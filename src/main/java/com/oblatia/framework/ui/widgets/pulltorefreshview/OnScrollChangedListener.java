package com.oblatia.framework.ui.widgets.pulltorefreshview;

/** ScrollViewListener under the name ParallaxListview gives it. */
public interface OnScrollChangedListener extends ScrollViewListener {
}
