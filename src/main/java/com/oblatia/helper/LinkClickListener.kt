/*
 * Callback given the URL of a tapped link and the view that was tapped.
 */
package com.oblatia.helper

import android.view.View

interface LinkClickListener {
    fun onLinkClick(url: String, view: View)
}
