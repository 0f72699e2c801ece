package com.oblatia.framework.ui.photo.model;

import java.io.Serializable;

/**
 * One album (media-store bucket) of the picker: its id, name, cover picture and how many items
 * it holds.
 */
public class BucketModel implements Serializable {
    public long Id;
    public String Name;
    public String Cover;
    public int PhotoCount;

    public BucketModel(long id, String name, String cover) {
        this.Id = id;
        this.Name = name;
        this.Cover = cover;
    }
}
