package com.velmefen.seeyou.ui.activity.user.countrycode.listener;

/**
 * The same callback under the package the SMS login imports it from.
 */
public interface CountryCodeCallback extends com.velmefen.seeyou.ui.activity.user.countrycode.callback.CountryCodeCallback {
}
