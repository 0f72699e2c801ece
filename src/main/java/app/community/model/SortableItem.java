package app.community.model;

import com.chad.library.adapter.base.entity.c_2;

/**
 * 可排序的列表项
 */
public interface SortableItem extends c_2 {

    /**
     * Value used to order items; no range is enforced here.
     */
    int getSort();

}
