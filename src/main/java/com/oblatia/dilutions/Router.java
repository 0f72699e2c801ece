package com.oblatia.dilutions;

/**
 * The router under the name the newer web bridge uses: DilutionRouter.
 */
public class Router {
    public static DilutionRouter getInstance() {
        return DilutionRouter.getInstance();
    }
}
