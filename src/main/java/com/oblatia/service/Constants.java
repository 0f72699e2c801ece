/*
 * A holder with no members; its private constructor prevents instances.
 */
package com.oblatia.service;

public final class Constants{

    private Constants() {

    }
}
