/*
 * Render-prop keys through which MarkwonFactory's visitors hand the computed bottom spacing to the
 * paragraph and heading span factories.
 */
package com.velmefen.seeyou.ui.markwon;

import io.noties.markwon.Prop;

public class SpanKeys {

	public static final Prop<Integer> paragraphBottomSpace = Prop.of("paragraph-bottom-space");
	public static final Prop<Integer> headingBottomSpace = Prop.of("heading-bottom-space");
}
