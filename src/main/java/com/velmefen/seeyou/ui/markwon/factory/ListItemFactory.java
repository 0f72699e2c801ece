package com.velmefen.seeyou.ui.markwon.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.ui.markdown.span.DotLeadingMarginSpan;
import com.velmefen.seeyou.ui.markdown.span.OrderedListSpan;

import io.noties.markwon.core.CoreProps;
import io.noties.markwon.g_2;
import io.noties.markwon.u;
import io.noties.markwon.x;

public class ListItemFactory implements x {
	@Nullable
	@Override
	public Object a(@NonNull g_2 visitor, @NonNull u node) {
		Object span;
		if(CoreProps.ListItemType.BULLET == CoreProps.a.g(node)) {
			span = new DotLeadingMarginSpan(visitor.h(), CoreProps.b.g(node).intValue());
		} else {
			String order = String.valueOf(CoreProps.c.g(node));
			order = order + ".\u00A0";
			span = new OrderedListSpan(visitor.h(),order);
		}
		return span;
	}
}
