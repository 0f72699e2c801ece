package com.oblatia.common.bar

import android.support.v4.app.FragmentActivity

import com.oblatia.segment.Host

/**
 * Supplies a segment Host and a FragmentActivity, both non-null by type.
 */
interface HostProvider {
    val host: Host

    val activity: FragmentActivity

}
