/*
 * Carries the id of a clicked item, where the click came from (compared against the CLICK_FROM
 * constants), and flags for experience clicks and forced removal.
 */
package com.velmefen.seeyou.ui.activity.community.event

class ItemClickInfo(val item_id: Int, val isExperienceClick: Boolean, val clickFrom: Int, val forceRemove: Boolean = false) {


    companion object {
        const val CLICK_FROM_TYPE_1 = 1
        const val CLICK_FROM_TYPE_2 = 2
        const val CLICK_FROM_TYPE_3 = 3
    }


}
