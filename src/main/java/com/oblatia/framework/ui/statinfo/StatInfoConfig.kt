/*
 * A plain holder for a stat-info switch and three strings, which default to off and empty.
 */
package com.oblatia.framework.ui.statinfo

class StatInfoConfig {
    var enabled: Boolean = false
    var label: String = ""
    var version: String = ""
    var content: String = ""
}
