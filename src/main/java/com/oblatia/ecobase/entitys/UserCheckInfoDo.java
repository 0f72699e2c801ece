package com.oblatia.ecobase.entitys;

import java.io.Serializable;

/** The user's coin check-in info: total_currency is the coin count. */
public class UserCheckInfoDo implements Serializable {
    public int total_currency;

    public UserCheckInfoDo() {
    }

    public UserCheckInfoDo(int total) {
        this.total_currency = total;
    }
}
