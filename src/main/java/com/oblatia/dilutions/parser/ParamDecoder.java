package com.oblatia.dilutions.parser;

import com.oblatia.dilutions.utils.ParamsDecoder;

/**
 * ParamsDecoder under the name some callers use.
 */
public class ParamDecoder extends ParamsDecoder {
}
