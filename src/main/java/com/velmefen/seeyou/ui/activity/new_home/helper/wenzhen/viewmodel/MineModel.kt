package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

/**
 * The "mine" page data a card may be given as JSON.
 */
class MineModel
