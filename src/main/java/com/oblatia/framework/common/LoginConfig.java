package com.oblatia.framework.common;

/**
 * The app's settings under the name BizHelper uses: AppCommon's.
 */
public class LoginConfig extends AppCommon {
}
