/*
 * Extension helpers over Android framework, Gson and OkHttp calls. Most of them catch exceptions,
 * print the stack trace and return a fallback (false, null, an empty map or an empty body) instead
 * of throwing. The activity helpers resolve their context from the activity stack or the app
 * context holder. The FragmentHost helpers unwrap a host into its fragment or activity by reified
 * type.
 */
package app.ui.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.lifecycle.ActivityStackManager
import app.fragment.FragmentHost
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.lang.reflect.Type

/**
 *
 * desc   : 框架通用拓展函数
 *
 */

fun Bundle.bundleToMap(): HashMap<Any, Any?> {
    val result: HashMap<Any, Any?> = HashMap()

    // Copies every key as-is; values keep their Bundle types, including null.
    for (key: String in keySet()) {
        result.put(key, get(key))
    }

    return result
}

fun Context.isActivityAlive(): Boolean {
    try {
        // A non-Activity context gives null, and null == false is false, so only an Activity that
        // is neither finishing nor destroyed returns true.
        return takeIf { this is Activity }?.let {
            (it as Activity).isFinishing || it.isDestroyed
        } == false
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

inline fun <reified T : Fragment> newFragment(bundle: Bundle? = Bundle()): T {
    return Fragment.instantiate(AppContextHolder.getContext(), T::class.java.name, bundle) as T
}

inline fun <reified T: Activity> startActivity(bundle: Bundle = Bundle()) {
    try {
        // Prefers the top activity of the stack; the NEW_TASK flag lets the launch also work from
        // the application context.
        val starterContext = ActivityStackManager.getInstance().current.context
                ?: AppContextHolder.getContext()
        val intent = Intent(starterContext, T::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtras(bundle)
        starterContext.startActivity(intent)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun Context.finishActivity() {
    try {
        if (this is Activity) {
            // Skipping an already finishing activity avoids calling finish twice.
            if (!this.isFinishing) finish()
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun <T, R> T.tryCall(block: (T) -> R?): R? {
    try {
        return block.invoke(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

fun toJsonBody(data: Any): RequestBody {
    val json: String = try {
        // HTML escaping is off so characters such as < or = stay literal in the JSON.
        GsonBuilder().disableHtmlEscaping().create().toJson(data)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    return json
            .toRequestBody("application/json".toMediaTypeOrNull())
}

//只支持map结构的json，否则返回空map
fun toStringMap(data: Any): Map<String, String> {
    try {
        val type: Type = object : TypeToken<Map<String, String>>() {}.type
        // Round-trips through JSON so any object's fields become map entries; anything Gson cannot
        // read as a flat string map lands in the catch.
        return Gson().fromJson(GsonBuilder().disableHtmlEscaping().create().toJson(data), type)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return LinkedHashMap()
}

fun Int.repeat(action: (Int) -> Unit) {
    if (this <= 0) {
        return
    }

    // Runs indices 0 to this-1, so 3.repeat calls action with 0, 1 and 2.
    for (i in 0..(this - 1)) {
        try {
            action.invoke(i)
        } catch (ig: Exception) {
            // Catching each call separately lets the remaining iterations still run.
            ig.printStackTrace()
        }
    }
}

inline fun <reified T> Any?.asFragmentOrActivity(): T? {
    if (this is FragmentHost) {
        // When both match, the fragment wins over its activity.
        if (fragment is T) return fragment as T
        if (fragmentActivity is T) return fragmentActivity as T
    }
    return null
}

inline fun <reified T> Any?.asActivity(): T? {
    if (this is FragmentHost) {
        if (fragmentActivity is T) return fragmentActivity as T
    }
    return null
}

inline fun <reified T> Any?.asFragment(): T? {
    if (this is FragmentHost) {
        if (fragment is T) return fragment as T
    }
    return null
}

fun ViewGroup.getChildViews(): List<View> {
    return ArrayList<View>().also { list ->
        val size = childCount
        if (size <= 0) {
            return@also
        }

        // The list is a snapshot in child index order; later changes to the group do not update
        // it.
        for (i in 0..(size - 1)) {
            list.add(getChildAt(i))
        }
    }
}
