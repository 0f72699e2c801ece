package com.oblatia.framework.ui.base;

import com.oblatia.framework.base.FrameworkController;

/**
 * The app's base of controllers: the framework controller's task submission, tagged by this
 * controller.
 */
public class VelmefenController extends FrameworkController {
}
