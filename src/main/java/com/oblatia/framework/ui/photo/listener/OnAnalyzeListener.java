package com.oblatia.framework.ui.photo.listener;

/**
 * Listener a caller may hand to a picker session for the analysis of picked pictures; the
 * session keeps it for the caller.
 */
public interface OnAnalyzeListener {
}
