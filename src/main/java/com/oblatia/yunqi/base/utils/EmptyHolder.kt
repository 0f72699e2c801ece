/*
 * Declares a class with no members, constructor parameters or behavior.
 */
package com.oblatia.yunqi.base.utils

class EmptyHolder
