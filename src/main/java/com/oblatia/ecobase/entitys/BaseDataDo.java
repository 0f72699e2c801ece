package com.oblatia.ecobase.entitys;

import java.io.Serializable;

/** The envelope of a shop API response: status, code, msg and the data itself. */
public class BaseDataDo<T> implements Serializable {
    public boolean status;
    public int code;
    public String msg;
    public T data;
}
