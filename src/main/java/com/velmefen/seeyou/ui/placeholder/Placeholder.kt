/*
 * Declares an empty marker class with no members or behavior.
 */
package com.velmefen.seeyou.ui.placeholder

class Placeholder
