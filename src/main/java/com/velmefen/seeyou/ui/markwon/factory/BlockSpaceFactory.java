/*
 * Creates the paragraph span, a BlockSpaceSpan, carrying the bottom space the paragraph visitor
 * stored in render props.
 */
package com.velmefen.seeyou.ui.markwon.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.ui.markdown.span.BlockSpaceSpan;
import com.velmefen.seeyou.ui.markwon.SpanKeys;
import com.velmefen.seeyou.ui.markdown.color.MarkdownTestConfig;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class BlockSpaceFactory implements SpanFactory {
	@Nullable
	@Override
	public Object getSpans(@NonNull MarkwonConfiguration visitor, @NonNull RenderProps node) {
		int bottomSpace;
		try {
			// require() throws when the prop is absent. If MarkdownTestConfig.isDebugOrTestMode()
			// is true the exception propagates; otherwise the space falls back to 0.
			bottomSpace = SpanKeys.paragraphBottomSpace.require(node).intValue();
		}catch (Exception e){
			if(MarkdownTestConfig.isDebugOrTestMode()){
				throw e;
			}else{
				bottomSpace = 0;
			}
		}
		return new BlockSpaceSpan(bottomSpace);
	}
}
