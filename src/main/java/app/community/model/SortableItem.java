/*
 * A multi-type list entry that also exposes an integer sort key.
 */
package app.community.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可排序的列表项
 */
public interface SortableItem extends MultiItemEntity {

    int getSort();

}
