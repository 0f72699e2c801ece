/*
 * Dismiss listener that does nothing when the dialog closes.
 */
package com.oblatia.ecobase.utils.goldenbean

import android.content.DialogInterface

internal class NoOpDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
    }
}
