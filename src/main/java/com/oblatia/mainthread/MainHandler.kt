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

    fun postWithToken(r: Runnable, o: Any?)
    {
        ensureHandler()
        // On the main thread the runnable runs at once, so the token is never attached and
        // removeCallbacks cannot cancel it.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            r.run()
        }
        else
        {
            handler!!.postAtTime(r, o, SystemClock.uptimeMillis())
        }
    }

    fun postDelayed(r: Runnable, l: Long)
    {
        ensureHandler()
        // The delay counts uptime, which pauses while the device sleeps.
        handler!!.postAtTime(r, SystemClock.uptimeMillis() + l)
    }

    fun postDelayedWithToken(r: Runnable, obj: Any?, l: Long)
    {
        ensureHandler()
        val m = Message.obtain(handler, r)
        m.obj = obj
        handler!!.postAtTime(r, obj, SystemClock.uptimeMillis() + l)
    }

    fun removeCallbacks(o: Any?)
    {
        ensureHandler()
        handler!!.removeCallbacksAndMessages(o)
    }

    fun removeAllCallbacks()
    {
        ensureHandler()
        // A null token clears every pending runnable and message on this handler.
        handler!!.removeCallbacksAndMessages(null)
    }
}
