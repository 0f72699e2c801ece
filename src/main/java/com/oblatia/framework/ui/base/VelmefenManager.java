package com.oblatia.framework.ui.base;

import com.oblatia.framework.base.FrameworkManager;

/**
 * The app's base of HTTP managers: the framework manager's requests, each subclass giving the
 * protocol (headers) its requests carry.
 */
public abstract class VelmefenManager extends FrameworkManager {
}
