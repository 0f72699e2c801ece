/*
 * Holds the state behind one loading overlay: the factory, the container the overlay lives in, the
 * current view, the last status and a message that is used once. attach or attachWithStatus must
 * run first, because updateView returns at once while context is null. Each updateView passes the
 * previous view back to the factory and then adds the result to the container or brings it to the
 * front.
 */
package com.quavolix.loading

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.oblatia.sdk.core.LogUtils

class LoadingHolder {

    var message: String? = null

    var retryAction: Runnable? =null

    private var generator: LoadingViewFactory? = null

    /**
     * -2 means nothing has been drawn yet. updateView skips any call whose status equals this
     * field.
     */
    private var status = -2

    private var container: ViewGroup? = null

    var loadingView:View? = null

    var context:Context? = null

    fun isReady(): Boolean {
        return generator != null && container != null
    }

    /*
    * 挂载容器，等待创建loading view
    * */
    fun attach(generator: LoadingViewFactory?, container: ViewGroup?) {
        context = container?.context
        this.generator = generator
        this.container = container
    }

    fun attachWithStatus(generator: LoadingViewFactory?, container: ViewGroup?,status:Int) {
        context = container?.context
        this.generator = generator
        this.container = container
        updateView(status)
    }


    fun resetStatus(){
        status = -2
    }

    fun setStatusText(text:String,status: Int) {
        message = text
        updateView(status)
    }


    fun updateView(curr: Int) {
        if (context == null || status == curr) return
        status = curr
        try {
            loadingView = generator?.createLoadingView(this, loadingView, curr)
            if(loadingView!=null) {
                container?.let {

                    // A view that is not yet in this container is first removed from any old
                    // parent, because addView throws for a child that already has one. It is then
                    // stretched to fill the container.
                    if(it.indexOfChild(loadingView)<0){

                        (loadingView?.parent as? ViewGroup)?.removeView(loadingView)
                        it.addView(loadingView)
                        loadingView?.layoutParams?.let {
                            it.width = FrameLayout.LayoutParams.MATCH_PARENT
                            it.height = FrameLayout.LayoutParams.MATCH_PARENT
                        }
                    }else if(it.indexOfChild(loadingView)!= it.childCount - 1) {
                        loadingView?.bringToFront()
                    }

                }
            }else{
                LogUtils.log("Mirelle", "===== generateLoadingView 得到的View 为null =====")
            }
            // The message is cleared after every update, so it has to be set again, as
            // setStatusText does, before the next status change can show it.
            message = ""
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
