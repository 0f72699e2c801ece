/*
 * Declares nothing beyond HomeTaskCallback; implementing it means implementing HomeTaskCallback.
 */
package com.velmefen.seeyou.ui.activity.community.task

interface HomeTaskEvents : HomeTaskCallback {
}
