package com.velmefen.seeyou.ui.activity.user.countrycode.callback;

/**
 * Told the country (name, calling code) picked in CountryCodeActivity; the screens take it under
 * one name or the other.
 */
public interface CountryCodeCallback {
    default void onCountrySelected(String countryName, String countryCode) {
    }

    default void onSelected(String countryName, String countryCode) {
    }
}
