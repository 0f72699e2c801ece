package com.oblatia.period.base.dislike

import com.oblatia.period.base.feedback.NewsCloseFeedBackModel

/**
 * Posted when labels of an item are chosen in the dislike sheet or dialog.
 */
class DislikeEvent(val config: DislikeConfig, val labels: List<NewsCloseFeedBackModel>)
