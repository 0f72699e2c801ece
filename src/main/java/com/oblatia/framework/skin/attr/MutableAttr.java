/*
 * Pairs a skinnable attribute kind with a resource id and applies it through ThemeManager, which
 * reads the value from the app's resources.
 */
package com.oblatia.framework.skin.attr;

import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.ThemeManager;

/**
 * A view attribute that follows the skin: its kind and the resource it takes its value from.
 */
public class MutableAttr {
    public enum TYPE {
        TEXT_COLOR("textColor"),
        BACKGROUND("background"),
        SRC("src");

        private final String realName;

        TYPE(String realName) {
            this.realName = realName;
        }

        public String getRealName() {
            return realName;
        }

        /**
         * Matches the exact attribute name, such as "src"; an unknown name gives null, so callers
         * must check the result before building a MutableAttr.
         */
        public static TYPE of(String realName) {
            for (TYPE type : values()) {
                if (type.realName.equals(realName)) {
                    return type;
                }
            }
            return null;
        }
    }

    private final TYPE type;
    private final int resId;

    public MutableAttr(TYPE type, int resId) {
        this.type = type;
        this.resId = resId;
    }

    /**
     * Sets the attribute's current value on the view.
     */
    public void apply(View view) {
        // A text colour applies only to a TextView; on any other view it is skipped without error.
        if (type == TYPE.TEXT_COLOR && view instanceof TextView) {
            ThemeManager.getInstance().setTextColor((TextView) view, resId);
        } else if (type == TYPE.BACKGROUND) {
            ThemeManager.getInstance().setBackground(view, resId);
        } else if (type == TYPE.SRC) {
            // SRC sets the image of an ImageView but becomes the background of any other view.
            ThemeManager.getInstance().setDrawable(view, resId);
        }
    }
}
