package com.quavolix.calendar.model

/**
 * A baby of the user's calendar, as the period pages load the baby list.
 */
class BabyModel(@JvmField var babyId: Long = 0L)
