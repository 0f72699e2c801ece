package com.velmefen.seeyou.ui.markwon.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.ui.markdown.span.BlockSpaceSpan;
import com.velmefen.seeyou.ui.markwon.SpanKeys;
import com.velmefen.seeyou.ui.markdown.color.MarkdownTestConfig;

import io.noties.markwon.g_2;
import io.noties.markwon.u;
import io.noties.markwon.x;

public class BlockSpaceFactory implements x {
	@Nullable
	@Override
	public Object a(@NonNull g_2 visitor, @NonNull u node) {
		int bottomSpace;
		try {
			// If reading the key fails, debug or test builds rethrow. Other builds fall back to 0
			// bottom space.
			bottomSpace = SpanKeys.paragraphBottomSpace.g(node).intValue();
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
