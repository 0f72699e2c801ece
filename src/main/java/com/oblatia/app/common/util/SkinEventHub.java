package com.oblatia.app.common.util;

/**
 * ExtendOperationController under the name some callers use.
 */
public class SkinEventHub {
    public static ExtendOperationController getInstance() {
        return ExtendOperationController.getInstance();
    }
}
