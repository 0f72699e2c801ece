package com.oblatia.framework.ui.widgets.expression.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the expression panel: type 1 is the small emoji panel, type 0 a group of large
 * pictures with its icon (group_url).
 */
public class ExpressionTab {
    public static final int TYPE_SMALL_EMOJI = 1;

    public int type;
    public String group_id;
    public String group_url;
    public List<ExpressionImage> list = new ArrayList<>();
}
