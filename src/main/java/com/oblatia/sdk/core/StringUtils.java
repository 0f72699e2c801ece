/*
 * Nearly every method is a static one-liner over the standard library, and many names delegate to
 * one another (equals and isSame to isEqual, toInt and parseErrorCode to parseInt, buildString to
 * concat). Checks return false and comparisons treat two nulls as equal instead of throwing; the
 * parse methods return zero for null, blank, malformed or out-of-range text. The clipboard and
 * toast helpers reach Android services, catch their own failures and log them through LogUtils.
 */
package com.oblatia.sdk.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Null-safe string checks, comparisons and conversions. "Null" here means null, empty, blank or
 * the text "null" (as servers send it); "empty" means null or of length 0.
 */
public class StringUtils {

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://\\S+", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean isNull(CharSequence s) {
        // isBlank runs first, so toString is never called on null; " NULL " and "Null" both count
        // as null.
        return isBlank(s) || "null".equalsIgnoreCase(s.toString().trim());
    }

    public static boolean isNotNull(CharSequence s) {
        return !isNull(s);
    }

    /** A URI or URL that can't be opened: null, blank or "null". */
    public static boolean isInvalid(String s) {
        return isNull(s);
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; a null and a non-null never are.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    public static boolean endsWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s.trim()).matches();
    }

    public static boolean isNumber(String s) {
        // Without the Unicode flag, \d means 0-9; signs, decimal points and spaces fail, so "-1"
        // and "1.5" are not numbers, while an over-long digit string still is.
        return !isEmpty(s) && s.matches("\\d+");
    }

    /** Letters and digits only. */
    public static boolean isLetterAndDigit(String s) {
        return !isEmpty(s) && s.matches("[A-Za-z0-9]+");
    }

    /** Holds at least one letter and at least one digit. */
    public static boolean hasLetterAndDigit(String s) {
        return s != null && s.matches(".*[A-Za-z].*") && s.matches(".*[0-9].*");
    }

    public static boolean hasWhitespace(String s) {
        // (?s) lets . span line breaks, so whitespace after a newline is still found.
        return s != null && s.matches("(?s).*\\s.*");
    }

    /** A space, tab or line break anywhere in the text. */
    public static boolean containsBlank(String s) {
        return hasWhitespace(s);
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    public static String valueOf(Object o) {
        return String.valueOf(o);
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String buildString(Object... parts) {
        return concat(parts);
    }

    /** Splits at each literal occurrence of separator; null gives one empty piece. */
    public static String[] split(String s, String separator) {
        if (s == null) {
            return new String[]{""};
        }
        // Pattern.quote makes "." or "|" literal; String.split drops trailing empty pieces, so
        // "a,b,," split at "," gives ["a", "b"].
        return s.split(Pattern.quote(separator));
    }

    public static String floatToString(float f) {
        // Float.toString gives the shortest decimal, avoiding the long binary expansion that new
        // BigDecimal(float) would show; stripTrailingZeros then turns 2.50 into 2.5, and
        // toPlainString writes 100.0 as "100" instead of "1E+2". NaN and infinity make the
        // BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(Float.toString(f)).stripTrailingZeros().toPlainString();
    }

    /** Whole number in s, or 0 when s holds none. */
    public static int toInt(String s) {
        return parseInt(s);
    }

    public static int parseInt(String s) {
        try {
            // Catching Exception covers null, where trim throws, as well as malformed or
            // overflowing text: " 42 " gives 42, while "1.5" and "3000000000" give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /** An error code sent as text ("-1", "404"); 0 when there is none. */
    public static int parseErrorCode(String code) {
        return parseInt(code);
    }

    public static boolean copyToClipboard(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return false;
            }
            // The clip's label is null, and the text replaces whatever the primary clip held.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        } catch (Exception e) {
            LogUtils.error("StringUtils", "copyToClipboard", e);
            return false;
        }
    }

    /** Shows text in a short toast of the running application, on the main thread. */
    public static void showToast(final String text) {
        // Posting to the main looper lets this be called from any thread; the toast shows later,
        // after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The application is found through the static
                    // ActivityThread.currentApplication by reflection, so the caller needs no
                    // context; invoke takes null because the method is static.
                    Context app = (Context) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null);
                    if (app != null) {
                        Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtils.error("StringUtils", "showToast", e);
                }
            }
        });
    }
}
