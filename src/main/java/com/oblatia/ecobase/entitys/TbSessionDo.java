package com.oblatia.ecobase.entitys;

import java.io.Serializable;

/** A signed-in Taobao user. */
public class TbSessionDo implements Serializable {
    public String avatarUrl;
}
