/*
 * Pairs a selection type, single (1) or multiple (2), with a list of integer ids.
 */
package app.preview.model;

import java.util.List;

public class SelectionGroup {

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;

    public int type; // 1单选，2多选
    public List<Integer> ids;

    public SelectionGroup(int type , List<Integer> ids) {
        this.type = type;
        this.ids = ids;
    }

}
