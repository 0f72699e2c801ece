package com.oblatia.framework.share.controller;

/**
 * The result a ShareHandler or ShareInfoProcessor adjusts the share info for; the app has no such
 * handler or processor, so nothing reads one.
 */
public class ShareResult {
}
