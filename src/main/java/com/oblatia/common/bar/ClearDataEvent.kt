package com.oblatia.common.bar

/**
 * Asks the home nav bar to drop its ad words: always when [iForceClear], else only when the home
 * tab is not showing. [isFragmentHide] is handed on to the clear.
 */
class ClearDataEvent(val iForceClear: Boolean, val isFragmentHide: Boolean)
