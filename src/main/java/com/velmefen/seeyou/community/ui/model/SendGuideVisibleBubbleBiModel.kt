package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

/**
 * The last publish guide bubble seen, kept for statistics.
 */
@Keep
class SendGuideVisibleBubbleBiModel {
    var bubble_id: Long = 0
    var subject_id: Long = 0
    var subject_name: String = ""
}
