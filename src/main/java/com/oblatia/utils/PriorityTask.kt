/*
 * A no-argument callable task that carries an integer priority.
 */
package com.oblatia.utils

abstract class PriorityTask(val priority: Int) : () -> Unit
