/*
 * Entry points for finding a SegmentManager from a Fragment, FragmentActivity, Segment or
 * FragmentStateHelper, each delegating to SegmentManagerStore. The get-named extensions use the
 * store's findFor methods and may return null, while the ensure-named ones use its getFor methods.
 * The internal functions are plain named wrappers over those extensions. JvmName fixes the class
 * name Java callers see.
 */
@file:JvmName("SegmentManagerKt")

package com.oblatia.segment

import android.app.Application
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import androidx.annotation.MainThread
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.yunqi.base.utils.FragmentStateHelper

private val debugTag = "SegmentManager"

/**
 * 返回 SegmentManager，可能为 null
 */
@MainThread
fun Fragment.getSegmentManager() = SegmentManagerStore.findForFragment(this)

@MainThread
fun FragmentActivity.getSegmentManager() = SegmentManagerStore.findForActivity(this)

@MainThread
fun Segment.getSegmentManager() = SegmentManagerStore.findForSegment(this)

@MainThread
fun FragmentStateHelper<*>.getSegmentManager() = SegmentManagerStore.findForStateHelper(this)

/**
 * 返回 SegmentManager，会确保返回一个非 null 的值
 */
@MainThread
fun Fragment.ensureSegmentManager() = SegmentManagerStore.getForFragment(this)

@MainThread
fun FragmentActivity.ensureSegmentManager() = SegmentManagerStore.getForActivity(this)

@MainThread
fun Segment.ensureSegmentManager() = SegmentManagerStore.getForSegment(this)

@MainThread
fun FragmentStateHelper<*>.ensureSegmentManager() = SegmentManagerStore.getForStateHelper(this)

/**
 * These wrappers give package-internal callers one plain function per receiver type and per lookup
 * mode.
 */
internal fun findSegmentManagerOfFragment(fragment: Fragment) = fragment.getSegmentManager()
internal fun findSegmentManagerOfActivity(activity: FragmentActivity) = activity.getSegmentManager()
internal fun findSegmentManagerOfSegment(segment: Segment) = segment.getSegmentManager()
internal fun findSegmentManagerOfStateHelper(stateHelper: FragmentStateHelper<*>) = stateHelper.getSegmentManager()
/**
 * Resolves exactly like findSegmentManagerOfSegment, since both call the segment's
 * getSegmentManager.
 */
internal fun findChildSegmentManager(segment: Segment) = segment.getSegmentManager()
internal fun ensureSegmentManagerOfFragment(fragment: Fragment) = fragment.ensureSegmentManager()
internal fun ensureSegmentManagerOfActivity(activity: FragmentActivity) = activity.ensureSegmentManager()
internal fun ensureSegmentManagerOfSegment(segment: Segment) = segment.ensureSegmentManager()
internal fun ensureSegmentManagerOfStateHelper(stateHelper: FragmentStateHelper<*>) = stateHelper.ensureSegmentManager()

/**
 * The cast to Application throws ClassCastException if the holder's context returns an
 * applicationContext of another type.
 */
internal fun getApplication(): Application = AppContextHolder.getContext().applicationContext as Application

/** The application as a host: no activity or fragment, always resumed. */
internal fun Application.toHost() = Host(null as FragmentActivity?)
