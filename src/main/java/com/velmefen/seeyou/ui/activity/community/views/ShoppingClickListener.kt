package com.velmefen.seeyou.ui.activity.community.views

import com.velmefen.seeyou.ui.activity.community.model.ShoppingPluginModel

/**
 * The detail page's shopping bag: shown with its info, and tapped.
 */
interface ShoppingClickListener {
    fun onShoppingShow(info: ShoppingPluginModel.Info?)

    fun onShoppingClick(info: ShoppingPluginModel.Info?)
}
