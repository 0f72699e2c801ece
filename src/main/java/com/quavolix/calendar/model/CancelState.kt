package com.quavolix.calendar.model

/**
 * Handed to a task that a timeout may overtake: cancel turns true once its result will be dropped.
 */
class CancelState(@Volatile var cancel: Boolean)
