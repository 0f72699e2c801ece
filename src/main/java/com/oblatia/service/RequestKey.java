/*
 * Identifies one service call by its service key and a per-call id. toKeyString gives the string
 * form that ServiceManager uses as the key in its maps.
 */
package com.oblatia.service;

public class RequestKey{
    private int id;
    private String key;

    public RequestKey(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    /**
     * For key "pay" and id 7 this yields "pay_7"; a null key gives "null_7".
     */
    public String toKeyString() {
        return key + "_" + id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestKey that = (RequestKey) o;
        if (id != that.id) return false;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        // Combines id and key with the same fields equals compares, so equal keys hash alike.
        int result = id;
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
