/*
 * Chooses the list-item span from render props. Bullet items get a DotLeadingMarginSpan sized by
 * nesting level, and all other items get an OrderedListSpan whose text is the item number.
 */
package com.velmefen.seeyou.ui.markwon.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.ui.markdown.span.DotLeadingMarginSpan;
import com.velmefen.seeyou.ui.markdown.span.OrderedListSpan;

import io.noties.markwon.core.CoreProps;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class ListItemFactory implements SpanFactory {
	@Nullable
	@Override
	public Object getSpans(@NonNull MarkwonConfiguration visitor, @NonNull RenderProps node) {
		Object span;
		// require() throws if the list-item type is unset, and any type other than BULLET is
		// treated as ordered.
		if(CoreProps.ListItemType.BULLET == CoreProps.LIST_ITEM_TYPE.require(node)) {
			span = new DotLeadingMarginSpan(visitor.theme(), CoreProps.BULLET_LIST_ITEM_LEVEL.require(node).intValue());
		} else {
			// Example: item number 3 becomes the text "3." followed by a non-breaking space
			// (U+00A0).
			String order = String.valueOf(CoreProps.ORDERED_LIST_ITEM_NUMBER.require(node));
			order = order + ".\u00A0";
			span = new OrderedListSpan(visitor.theme(),order);
		}
		return span;
	}
}
