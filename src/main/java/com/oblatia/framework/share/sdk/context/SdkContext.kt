/*
 * Wraps a Context and a name as a BaseSdkContext and exposes both as properties.
 */
package com.oblatia.framework.share.sdk.context

import android.content.Context
import com.oblatia.framework.share.sdk.BaseSdkContext

class SdkContext(
   val context: Context,
   val name: String
) : BaseSdkContext(context, name) {

}
