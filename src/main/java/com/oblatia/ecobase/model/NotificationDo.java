package com.oblatia.ecobase.model;

import java.io.Serializable;

/** The goods item the Taobao protocol's add-to-cart dialog is about (IEcoAliTaeStub). */
public class NotificationDo implements Serializable {
}
