/*
 * Extension helpers that classify a Host by its parent lifecycle object (Segment, Fragment or
 * FragmentActivity) and derive a page context, fragment managers, a wallet and ViewModel providers
 * from it. Most helpers try segment, then fragment, then activity, so the innermost owner wins.
 * rootFragment and recentFragmentManager recurse through segment.host.
 */
package com.oblatia.segment

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.lifecycle.ViewModelStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.quavolix.crsdk.wallet.library.core.BaseWallet
import com.quavolix.wukong.analytics.entity.PageContext
import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.ui.base.VelmefenActivity
import com.oblatia.framework.ui.base.VelmefenFragment

val Host?.segment: Segment?
    get() {
        return this?.getParentLifecycle() as? Segment
    }

val Host?.fragment: Fragment?
    get() {
        return this?.getParentLifecycle() as? Fragment
    }

val Host?.fragmentActivity: FragmentActivity?
    get() {
        return this?.getParentLifecycle() as? FragmentActivity
    }

fun createBuilder(host: Host?): PageContext.Builder {
    return PageContext.newBuilder()
        .applyHost(host)
}

val Host.owner: Any?
    get() {
        return segment ?: fragment ?: activity
    }

val Host.rootFragment: Fragment?
    get() {
        // For a segment host the result comes from the enclosing host, resolved recursively. The
        // first host that is not a segment returns its fragment, which is null at activity level.
        return segment?.host?.rootFragment ?: fragment
    }

val Host.recentFragmentManager: FragmentManager?
    get() {
        // A fragment host yields its child manager, so fragments added through it nest under that
        // fragment.
        return segment?.host?.recentFragmentManager
            ?: fragment?.childFragmentManager
            ?: activity?.supportFragmentManager
    }

val Host.wallet: BaseWallet<Any>?
    get() {
        // Only the three Velmefen base types carry a wallet. Any other owner, including a plain
        // Fragment, yields null.
        return when (val owner: Any? = getParentLifecycle()) {
            is VelmefenSegment -> owner.wallet as BaseWallet<Any>?
            is VelmefenFragment<*> -> owner.wallet as? BaseWallet<Any>
            is VelmefenActivity<*> -> owner.wallet as? BaseWallet<Any>
            else -> null
        }
    }

/**
 * 返回 Host 对应的 ViewModelProvider
 */
@JvmOverloads
fun Host.createHostViewModelProvider(factory: ViewModelProvider.Factory? = null): ViewModelProvider {
    return segment?.createSegmentViewModelProvider(factory)
        ?: fragment?.let {
            ViewModelProviders.of(it, factory)
        }
        ?: activity?.let {
            ViewModelProviders.of(it, factory)
        }
        ?: if (DebugConfig.debugSwitch.isEnabled()) throw IllegalStateException("Host $this is not attach") else {
            ViewModelProvider(
                ViewModelStore(),
                factory ?: ViewModelProvider.NewInstanceFactory()
            )
        }
}

@JvmOverloads
fun Segment.createSegmentViewModelProvider(factory: ViewModelProvider.Factory? = null): ViewModelProvider {
    val application = activity?.application
    if (application == null && DebugConfig.debugSwitch.isEnabled()) {
        throw IllegalStateException("Host $this is not attach")
    }
    // Without a caller factory, AndroidViewModelFactory is preferred so AndroidViewModel
    // subclasses can be built; NewInstanceFactory is the fallback when detached.
    val newFactory = factory ?: if (application != null) {
        ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    } else {
        ViewModelProvider.NewInstanceFactory()
    }
    // If reading viewModelStore throws IllegalStateException, debug builds rethrow it and release
    // builds use a throwaway store.
    return try {
        ViewModelProvider(viewModelStore, newFactory)
    } catch (e: IllegalStateException) {
        if (DebugConfig.debugSwitch.isEnabled()) {
            throw e
        }
        ViewModelProvider(ViewModelStore(), newFactory)
    }
}

fun PageContext.Builder.applyHost(host: Host?): PageContext.Builder {
    if (host == null) {
        return this
    }
    return host.segment?.let(this::setSegment)
        ?: host.fragment?.let(this::setFragment)
        ?: host.activity?.let(this::setActivity)
        ?: this
}
