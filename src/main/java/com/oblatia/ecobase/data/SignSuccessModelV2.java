package com.oblatia.ecobase.data;

import java.io.Serializable;

/** The data of the coin check-in response (no field of it is read). */
public class SignSuccessModelV2 implements Serializable {
}
