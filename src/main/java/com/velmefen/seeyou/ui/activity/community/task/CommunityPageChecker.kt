package com.velmefen.seeyou.ui.activity.community.task

import com.oblatia.framework.util.ChannelUtil

/**
 * Sorts activities by class name for the pendant tasks: the main page is the app's home page (the
 * page name ChannelUtil gives), secondary pages are the community's own screens.
 */
object CommunityPageChecker {

    @JvmStatic
    fun isMainPage(classPath: String?): Boolean {
        return classPath != null && classPath.substringAfterLast('.') == ChannelUtil.getPageName()
    }

    @JvmStatic
    fun isSecondaryPage(classPath: String?): Boolean {
        return classPath != null && (classPath.startsWith("com.velmefen.seeyou.community.")
                || classPath.startsWith("com.velmefen.seeyou.ui.activity.community."))
    }
}
