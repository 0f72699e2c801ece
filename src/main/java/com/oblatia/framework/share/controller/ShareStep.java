/*
 * Single-method interface whose next() continues to the following step.
 */
package com.oblatia.framework.share.controller;

public interface ShareStep {

    void next();
}
