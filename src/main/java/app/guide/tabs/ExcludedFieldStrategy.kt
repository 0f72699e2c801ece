/*
 * Gson exclusion strategy that skips any field whose name is in the given set and never skips
 * whole classes; matching is by exact field name.
 */
package app.guide.tabs

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class ExcludedFieldStrategy(private val excludedFields: Set<String>) : ExclusionStrategy {
    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false

    override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
        return fieldAttributes.name in excludedFields
    }
}
