package com.oblatia.common.bar

/**
 * Posted by the home nav bar each time it learns whether today's sign-in is done.
 */
class SignedEvent(val isSigned: Boolean)
