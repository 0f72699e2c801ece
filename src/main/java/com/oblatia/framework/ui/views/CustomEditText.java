/*
 * Sets the drawable bounds of every ImageSpan in the text to emojiWidth × emojiHeight pixels,
 * whenever either size is set and after each text change, so pasted or typed pictures match the
 * set size.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/** An input field whose emoji pictures are shown at a set size (px). */
public class CustomEditText extends EditText {

    private int emojiWidth;
    private int emojiHeight;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiWidth(int emojiWidth) {
        this.emojiWidth = emojiWidth;
        resizeEmojis();
    }

    public void setEmojiHeight(int emojiHeight) {
        this.emojiHeight = emojiHeight;
        resizeEmojis();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeEmojis();
    }

    private void resizeEmojis() {
        Editable text = getText();
        // Nothing is resized until both sizes are positive, so after setting only the width the
        // pictures keep their own bounds.
        if (text == null || emojiWidth <= 0 || emojiHeight <= 0) {
            return;
        }
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            Drawable drawable = span.getDrawable();
            if (drawable != null) {
                // Bounds start at the span's origin: with 48 and 48, each picture fills a 48 × 48
                // px box.
                drawable.setBounds(0, 0, emojiWidth, emojiHeight);
            }
        }
    }
}
