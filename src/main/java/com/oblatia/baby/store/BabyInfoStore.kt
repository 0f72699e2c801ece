package com.oblatia.baby.store

import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.preferences.BasePreferences

/**
 * The last baby's ids (baby, common baby, gestation) stored per user in the "baby_info" file.
 */
class BabyInfoStore private constructor() : BasePreferences(AppContextHolder.getContext()) {

    init {
        setPrefsName("baby_info")
    }

    fun setBabyId(userId: Long, babyId: Int) = putInt("baby_id_$userId", babyId)

    fun setCommonBabyId(userId: Long, commonBabyId: Int) = putInt("common_baby_id_$userId", commonBabyId)

    fun setGestationId(userId: Long, gestationId: Int) = putInt("gestation_id_$userId", gestationId)

    companion object {
        private val store by lazy { BabyInfoStore() }

        @JvmStatic
        fun getInstance() = store
    }
}
