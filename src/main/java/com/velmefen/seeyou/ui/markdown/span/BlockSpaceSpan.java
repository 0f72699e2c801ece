package com.velmefen.seeyou.ui.markdown.span;

import io.noties.markwon.core.spans.LastLineSpacingSpan;

/**
 * The space below a paragraph: its last line is taller by bottomSpace pixels.
 */
public class BlockSpaceSpan extends LastLineSpacingSpan {

    public BlockSpaceSpan(int bottomSpace) {
        super(bottomSpace);
    }
}
