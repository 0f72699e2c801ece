package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

/**
 * A publish guide bubble: the operation-configured one (local_type 0, shown inside its time window
 * and every frequency_d days) or a local subject push (local_type 1).
 */
@Keep
class PublishGuideModel {
    var id: Long = 0
    var title: String? = null
    var subtitle: String? = null
    var image: String? = null
    var subject_id: Long = 0
    var subject_name: String? = null
    var local_type: Int = 0
    // Seconds.
    var start_timestamp: Long = 0
    var end_timestamp: Long = 0
    var frequency_c: Int = 0
    var frequency_d: Int = 0
}
