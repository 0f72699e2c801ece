/*
 * Lets callers ask whether something is playing now without knowing its type.
 */
package com.oblatia.yunqi.base.video

interface Playable {
    fun isPlaying(): Boolean
}
