package com.cmic.sso.c;

/**
 * Stands in for the pre-fetch state of the carriers' one-key sign-in SDK (com.cmic.sso), under the
 * minified name the login screens read: h tells whether a phone number was pre-fetched, i holds it
 * masked. The SDK is a sign-in service that no registry serves, so it is not rebuilt: nothing is
 * ever pre-fetched and the screens fall back to their other login ways.
 */
public class a {
    public static boolean h;
    public static String i;
}
