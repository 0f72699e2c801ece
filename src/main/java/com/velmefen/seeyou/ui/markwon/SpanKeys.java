package com.velmefen.seeyou.ui.markwon;

import io.noties.markwon.s;

public class SpanKeys {

	/**
	 * Written by the visitors in MarkwonFactory and read back by the span factories.
	 */
	public static final s<Integer> paragraphBottomSpace = s.f("paragraph-bottom-space");
	public static final s<Integer> headingBottomSpace = s.f("heading-bottom-space");
}
