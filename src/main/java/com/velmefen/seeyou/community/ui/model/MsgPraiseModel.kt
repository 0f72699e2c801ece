/*
 * Mutable holder for a praise request: article, comment, owner, reference and forum ids, the
 * praised flag, and result consumers. The consumers default to no-ops, so unset callbacks are
 * ignored.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import com.melnerix.entitys.FailureEntity

import app.functional.Consumer

@Keep
class MsgPraiseModel {
    var articleId: Int = 0//话题id
    var commentId: Int = 0//评论id
    var isPraised: Boolean = false//是否点赞
    var ownerUserId: Int = 0 //所属用户id
    var referenceId: Int = 0
    var topicForumId: Int = 0
    var successCallback: Consumer<Any> = Consumer { }
    var failCallback: Consumer<FailureEntity> = Consumer { }
}
