/*
 * Supplies an HttpBizProtocol through a single getter for implementers to provide.
 */
package com.quavolix.android.react.lifecycle;

import com.oblatia.sdk.common.http.HttpBizProtocol;

public interface ReactHttpProvider {

    HttpBizProtocol getHttpProtocol();
}
