/*
 * Reads a TextView's textStyle from styled attributes by looking up, through reflection, the
 * platform's internal TextView styleable array and the index of textStyle in it. The lookups run
 * once and are kept in static fields for later calls.
 */
package app.common.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Field;

/**
 * 通过反射读取系统 TextView 的 textStyle 属性
 */
public class TextStyleReflector {

    static String STYLEABLE_CLASS_NAME = "com.android.internal.R$styleable";
    static Class styleableClass;
    static Field textViewField;
    static Field textStyleField;
    static int[] textViewAttrs;
    static int textStyleIndex;

    private static final String TAG = "ReflectStyleUtil";

    public static int readTextStyle(Context context, AttributeSet attrs) {
        TypedArray a = null;
        int textStyle = 0;
        try {
            // Only the first call does the reflection work; a non-null styleableClass marks the
            // cache as filled.
            if (styleableClass == null) {
                styleableClass = Class.forName(STYLEABLE_CLASS_NAME);
                textViewField = styleableClass.getDeclaredField("TextView");
                textStyleField = styleableClass.getDeclaredField("TextView_textStyle");
                textViewAttrs = (int[]) textViewField.get(null);
                textStyleIndex = textStyleField.getInt(null);
            }
            // With no default style attribute or resource, the values come from the attribute set,
            // any style it names, and the theme.
            a = context.obtainStyledAttributes(attrs, textViewAttrs, 0, 0);
            String value = a.getString(textStyleIndex);
            // A missing value, or one without "0x", leaves the result at 0, which is
            // Typeface.NORMAL.
            if (!StringUtils.isEmpty(value) && value.contains("0x")) {// 值是十六进制的
                int valueInt = Integer.parseInt(value.substring(2));
                textStyle = valueInt;
                LogUtils.i(TAG, "解析style里面的textStyle属性值： " + valueInt);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The TypedArray is recycled even when reading fails.
            if (a != null) {
                a.recycle();
            }
        }
        return textStyle;
    }
}
