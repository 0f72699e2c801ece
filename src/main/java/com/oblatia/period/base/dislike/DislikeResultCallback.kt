/*
 * Adds nothing to DefaultResponseCallback<Any>; it is the callback type that
 * DislikeLauncher.submitFeedback passes.
 */
package com.oblatia.period.base.dislike

import app.network.DefaultResponseCallback

class DislikeResultCallback : DefaultResponseCallback<Any>() {

}
