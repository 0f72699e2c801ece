package com.velmefen.seeyou.ui.activity.community.task

/**
 * Posted when a home pendant task is bound: the home feeds' sticky state is to be shown again.
 */
class ResetIsCellingAndScrollDownEvent
