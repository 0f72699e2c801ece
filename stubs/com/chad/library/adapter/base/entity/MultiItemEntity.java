// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves:
// only the members the app calls.
package com.chad.library.adapter.base.entity;

/** An item of a multi-type list: its view type. */
public interface MultiItemEntity {
    int getItemType();
}
