/*
 * Turns a LoadingHolder's status and message into a LoadingView, reusing the previous view when it
 * is already one, and makes a click on that view act as a retry.
 */
package com.quavolix.loading

import android.text.TextUtils
import android.view.View
import com.oblatia.framework.ui.views.LoadingView

class DefaultLoadingViewFactory : LoadingViewFactory {

    /**
     * The status is reset first so that the next updateView, even one with the same status,
     * redraws instead of being skipped.
     */
    private fun onRetryClick(holder: LoadingHolder, view: View) {
        holder.apply {
            resetStatus()
            retryAction?.run()
        }
    }

    override fun createLoadingView(holder: LoadingHolder, preView: View?, curr: Int): View {

        val view = if (preView is LoadingView) {
            preView
        } else {
            LoadingView(holder.context, null)
        }
        if (!TextUtils.isEmpty(holder.message)) {
            view.setStatus(curr)
            view.resultTextView?.text = holder.message
        } else {
            view.setStatus(curr)
        }
        view.setOnClickListener {
            onRetryClick(holder, view)
        }

        return view
    }


}
