package com.quavolix.pullrefresh.lib.indicator;

/**
 * Where the pulled header stands (offsets, ratio to the refresh point): Ultra Pull To Refresh's
 * indicator, which the frame uses for its headers.
 */
public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
