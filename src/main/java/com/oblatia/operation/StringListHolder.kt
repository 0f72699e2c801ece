/*
 * Exposes a read-only nullable title and a replaceable, nullable list of tag strings.
 */
package com.oblatia.operation

interface StringListHolder {
    val title: String?
    var tags: List<String>?
}
