/*
 * Wraps the library's frame so app code deals only in app types. Each constructor installs the
 * app's PtrIndicator. The two registration methods wrap app handlers in library callbacks that
 * pass this frame instead of the library's frame argument, so handlers receive this subclass. The
 * position callback casts the library's indicator back to the app's PtrIndicator, which relies on
 * the indicator these constructors set.
 */
package com.quavolix.pullrefresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.pullrefresh.lib.indicator.PtrIndicator;

import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * The lists' pull-to-refresh frame: Ultra Pull To Refresh's frame (in.srain.cube:ultra-ptr), with
 * its refresh handler and header callbacks taken under the names the app's lists use.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
        // Installed in every constructor so that onUIPositionChange below can cast the library's
        // indicator to the app subclass.
        setPtrIndicator(new PtrIndicator());
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPtrIndicator(new PtrIndicator());
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPtrIndicator(new PtrIndicator());
    }

    /**
     * The handler must not be null; it is dereferenced only when the frame calls back. The library
     * frame holds one PtrHandler, so a later call replaces the wrapper set by an earlier one.
     */
    public void setPtrHandler(final PtrRefreshHandler handler) {
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // Hands on this frame rather than the library's frame argument; content and header
                // pass through unchanged.
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    /**
     * Each call builds a new wrapper that is not kept, so adding the same handler twice registers
     * it twice.
     */
    public void addUIHandler(final RefreshUiHandler handler) {
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIReset(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshPrepare(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshBegin(PtrFrameLayout.this);
            }

            @Override
            public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onUIRefreshComplete(PtrFrameLayout.this);
            }

            @Override
            public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                           in.srain.cube.views.ptr.indicator.PtrIndicator indicator) {
                // The cast holds because the indicator here is the one installed by the
                // constructors.
                handler.onUIPositionChange(PtrFrameLayout.this, isUnderTouch, status, (PtrIndicator) indicator);
            }
        });
    }
}
