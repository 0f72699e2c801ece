/*
 * Carries the name of a clicked banner item, which defaults to an empty string.
 */
package com.velmefen.seeyou.ui.activity.community.event

class BannerItemClickEvent(val name: String? = "") {

    companion object {
        const val ACTION_YOUNGER_BANNER_ITEM_CLICK = "youngerBannerItemClick"
    }


}
