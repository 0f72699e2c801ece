package com.oblatia.sdk.wrapper.controller;

/**
 * The base of the app's controllers (singletons that run a feature's requests).
 */
public abstract class BaseController {
}
