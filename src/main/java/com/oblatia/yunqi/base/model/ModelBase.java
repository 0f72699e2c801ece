/*
 * Holds no state and offers only a public no-argument constructor.
 */
package com.oblatia.yunqi.base.model;

public class ModelBase {

    public ModelBase() {

    }
}
