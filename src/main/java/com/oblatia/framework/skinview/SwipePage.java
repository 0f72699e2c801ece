package com.oblatia.framework.skinview;

import android.view.View;

import com.oblatia.framework.skin.attr.MutableAttr;

import java.util.List;

/**
 * A page (activity, fragment or dialog) whose views follow the skin: attributes are made for
 * resource ids and views created in code are registered with theirs.
 */
public interface SwipePage {
    MutableAttr createMutableAttr(String attrName, int resId);

    void addRuntimeView(View view, List<MutableAttr> attrList);
}
