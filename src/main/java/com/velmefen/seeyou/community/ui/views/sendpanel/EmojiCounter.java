/*
 * Makes two separate counts over a text. countEmoji walks the code points and tests each against
 * fixed Unicode ranges, while countEmoticons searches the text for the code of each expression the
 * ExpressionManager loads.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.widgets.expression.ExpressionManager;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel;

/**
 * Counts the emoji in a text: Unicode emoji, and the app's own expressions written as their codes.
 */
public class EmojiCounter {

    public static int countEmoji(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); ) {
            // Reading by code point keeps a surrogate pair such as U+1F600 together as one value,
            // and i then advances by 2 chars.
            int codePoint = text.codePointAt(i);
            // Each code point counts alone, so an emoji built from two code points in these ranges
            // counts 2.
            if ((codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                count++;
            }
            i += Character.charCount(codePoint);
        }
        return count;
    }

    public static int countEmoticons(String text) {
        int count = 0;
        for (ExpressionModel model : ExpressionManager.getInstance().loadExpressions(AppContextHolder.getContext())) {
            String code = model.emojiModel.getText();
            // Each search resumes past the end of the last match, so matches never overlap.
            for (int i = text.indexOf(code); i >= 0; i = text.indexOf(code, i + code.length())) {
                count++;
            }
        }
        return count;
    }
}
