/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.quavolix.calendar.event

class EventPlaceholder
