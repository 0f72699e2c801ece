/*
 * Mutable holder for a reply request: the host activity, ids, the reply content, and result
 * consumers. The content defaults to an empty string, and the consumers default to no-ops.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep
import android.support.v4.app.FragmentActivity

import com.melnerix.entitys.FailureEntity

import app.functional.Consumer

@Keep
class MsgReplyModel {
    var activity: FragmentActivity? = null
    var articleId: Int = 0
    var commentId: Int = 0
    var referenceId: Int = 0
    var content: String = ""
    var successCallback: Consumer<Any> = Consumer { }
    var failCallback: Consumer<FailureEntity> = Consumer { }
}
