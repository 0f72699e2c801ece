/*
 * Creates a HeadingSpan from the heading level and bottom space that MarkwonFactory's heading
 * visitor stores in render props just before the span is requested.
 */
package com.velmefen.seeyou.ui.markwon.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.ui.markdown.span.HeadingSpan;
import com.velmefen.seeyou.ui.markwon.SpanKeys;

import io.noties.markwon.core.CoreProps;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class HeadingFactory implements SpanFactory {
	@Nullable
	@Override
	public Object getSpans(@NonNull MarkwonConfiguration visitor, @NonNull RenderProps node) {
		// A missing bottom space counts as 0, whereas a missing HEADING_LEVEL makes require()
		// throw.
		Integer bottomSpace = SpanKeys.headingBottomSpace.get(node);
		return new HeadingSpan(visitor.theme(),
				CoreProps.HEADING_LEVEL.require(node).intValue(),
				bottomSpace == null ? 0 : bottomSpace.intValue());
	}
}
