package com.oblatia.ecobase.data;

import java.io.Serializable;

/** The data of the user's coin info response (no field of it is read). */
public class UserAllInfoModel implements Serializable {
}
