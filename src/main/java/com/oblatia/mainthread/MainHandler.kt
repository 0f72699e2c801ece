/*
 * Routes runnables to the Android main thread through a single main-looper Handler, created lazily
 * on first use. Immediate posts run inline when already on the main thread, while delayed posts
 * always queue. Tokens group posted work so that removeCallbacks can cancel it.
 */
package com.oblatia.mainthread

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock

object MainHandler
{
    private var handler: Handler? = null

    @Synchronized
    private fun ensureHandler()
    {
        if (handler == null)
            handler = Handler(Looper.getMainLooper())
    }

    fun post(r: Runnable)
    {
        ensureHandler()
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            r.run()
        }
        else
        {
            handler!!.post(r)
        }
    }

    fun postWithToken(r: Runnable, token: Any?)
    {
        ensureHandler()
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            r.run()
        }
        else
        {
            // Posting at the current uptime attaches the token to the queued message, which is
            // what removeCallbacks matches against.
            handler!!.postAtTime(r, token, SystemClock.uptimeMillis())
        }
    }

    fun postDelayed(r: Runnable, delayMillis: Long)
    {
        ensureHandler()
        handler!!.postAtTime(r, SystemClock.uptimeMillis() + delayMillis)
    }

    fun postDelayedWithToken(r: Runnable, token: Any?, delayMillis: Long)
    {
        ensureHandler()
        val m = Message.obtain(handler, r)
        m.obj = token
        handler!!.postAtTime(r, token, SystemClock.uptimeMillis() + delayMillis)
    }

    fun removeCallbacks(token: Any?)
    {
        ensureHandler()
        handler!!.removeCallbacksAndMessages(token)
    }

    fun removeAllCallbacks()
    {
        ensureHandler()
        // A null token matches every pending callback and message on this handler.
        handler!!.removeCallbacksAndMessages(null)
    }
}
