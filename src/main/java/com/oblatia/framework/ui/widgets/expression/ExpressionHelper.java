/*
 * parseExpression finds bracketed codes with a pattern, looks each one up in ExpressionManager and
 * lays an image span of its picture over the code, so the text itself still holds the codes.
 */
package com.oblatia.framework.ui.widgets.expression;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows the emoji codes of a text (such as "[微笑]") as their pictures. */
public class ExpressionHelper {

    /**
     * A '[' then 1 to 8 characters without brackets then ']'; e.g. in "[[ok]" it matches "[ok]",
     * and a code of 9 characters never matches.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,8}\\]");
    private static final ExpressionHelper INSTANCE = new ExpressionHelper();

    public static ExpressionHelper getInstance() {
        return INSTANCE;
    }

    /** The text with each known emoji code drawn as its picture at width x height px. */
    public CharSequence parseExpression(Context context, String text, int width, int height) {
        if (TextUtils.isEmpty(text)) {
            // Null gives an empty string; an empty text comes back as it is.
            return text == null ? "" : text;
        }
        ExpressionManager manager = ExpressionManager.getInstance();
        manager.loadExpressions(context);
        SpannableString result = new SpannableString(text);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            ExpressionModel model = manager.find(matcher.group());
            // Unknown codes, and codes whose picture fails to load, stay as plain text.
            if (model == null) {
                continue;
            }
            Bitmap bitmap = manager.getEmojiBitmap(context, model.emojiModel.getId(), width, height);
            if (bitmap != null) {
                result.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
