package com.oblatia.framework.ui.widgets.expression.model;

/** A picture of a large-expression group: where it is and its name. */
public class ExpressionImage {
    public String url;
    public String name;
}
