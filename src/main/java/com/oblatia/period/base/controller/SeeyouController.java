package com.oblatia.period.base.controller;

import com.oblatia.framework.ui.base.VelmefenController;

/**
 * Base of the period pages' controllers: the app controller's local and network tasks.
 */
public class SeeyouController extends VelmefenController {
}
