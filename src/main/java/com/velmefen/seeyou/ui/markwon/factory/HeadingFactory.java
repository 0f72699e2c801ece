package com.velmefen.seeyou.ui.markwon.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.ui.markdown.span.HeadingSpan;
import com.velmefen.seeyou.ui.markwon.SpanKeys;

import io.noties.markwon.core.CoreProps;
import io.noties.markwon.g_2;
import io.noties.markwon.u;
import io.noties.markwon.x;

public class HeadingFactory implements x {
	@Nullable
	@Override
	public Object a(@NonNull g_2 visitor, @NonNull u node) {
		// A missing bottom space falls back to 0. The heading level is expected to have been set
		// by the heading visitor.
		Integer bottomSpace = SpanKeys.headingBottomSpace.b(node);
		return new HeadingSpan(visitor.h(),
				CoreProps.d.g(node).intValue(),
				bottomSpace == null ? 0 : bottomSpace.intValue());
	}
}
