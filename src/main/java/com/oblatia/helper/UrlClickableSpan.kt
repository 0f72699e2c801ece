/*
 * Base for clickable spans that carry a changeable URL for their click handling.
 */
package com.oblatia.helper

import com.oblatia.framework.ui.views.NoUnderlineClickableSpan

abstract class UrlClickableSpan(var clickUrl: String) : NoUnderlineClickableSpan()
