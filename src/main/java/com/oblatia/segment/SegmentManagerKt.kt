package com.oblatia.segment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import androidx.annotation.MainThread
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

/**
 * Unlike findForActivity, this never returns null, as stated above.
 */
@MainThread
fun FragmentActivity.ensureSegmentManager() = SegmentManagerStore.getForActivity(this)

@MainThread
fun Segment.ensureSegmentManager() = SegmentManagerStore.getForSegment(this)

@MainThread
fun FragmentStateHelper<*>.ensureSegmentManager() = SegmentManagerStore.getForStateHelper(this)
