/*
 * Builds a loading view from a holder, the previous view and a status.
 */
package com.quavolix.loading

import android.view.View

interface LoadingViewFactory {
    fun createLoadingView(holder: LoadingHolder, view: View?, status: Int): View
}
