package com.oblatia.taking.doctor.init;

/**
 * Called first in ApplicationInit's common-info step. No file tells what it registers (no util,
 * key or registry of the project names it), so it registers nothing.
 */
public class UtilRegistry {

    public static void register() {
    }
}
