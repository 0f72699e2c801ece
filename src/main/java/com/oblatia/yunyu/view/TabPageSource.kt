/*
 * Exposes a page count and a title and description for each position.
 */
package com.oblatia.yunyu.view

interface TabPageSource {

    val count: Int
    fun titleAt(position: Int): String
    fun descriptionAt(position: Int): String

}
