/*
 * Applies two custom typefaces, regular and medium, to TextViews as they are inflated, and maps
 * bold text to the medium face. init starts a background load of both asset fonts and registers a
 * FontSizeResolver listener that sends each TextView to applyFromAttributes. Until both faces are
 * loaded, views and their textStyle wait in viewStyleMap, and applyAllRecordedStyles styles them
 * in bulk once loading finishes. Loaded faces sit in a soft-reference cache keyed by path.
 * readTextStyle reads the raw textStyle attribute and falls back to TextStyleReflector.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.fontsize.FontSizeResolver;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FontUtil {
    /**
     * Soft references let the garbage collector drop a face under memory pressure; a lookup that
     * finds a cleared reference loads the face again and replaces the entry.
     */
    private Map<String, SoftReference<Typeface>> typefaceCache = new HashMap();
    /**
     * The outer key is the hash code of a view's Context and the inner map holds each waiting view
     * with its textStyle; views stay strongly referenced here until applyAllRecordedStyles removes
     * their group.
     */
    private Map<Integer, Map<View, Integer>> viewStyleMap = new HashMap();
    private String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private String ATTR_TEXT_STYLE = "textStyle";
    private static final String TAG = "FontUtil";

    /**
     * Both stay null until the background load in init finishes, and the code treats the fonts as
     * ready only when both are non-null; the fields are public, so they can also be set directly.
     */
    public Typeface regularTypeface;
    public Typeface mediumTypeface;


    /**
     * Returns the cached face while it is still alive, otherwise creates it from assets and caches
     * it; if creation throws, the error is printed and null is returned with nothing cached.
     */
    private Typeface loadTypefaceFromAsset(Context paramContext, String paramString) {
        // 先从缓存中取
        SoftReference<Typeface> typefaceSoftReference = typefaceCache.get(paramString);
        Typeface localTypeface = null;
        try {
            if (typefaceSoftReference != null) {
                localTypeface = typefaceSoftReference.get();
                if (localTypeface != null) {
                    return localTypeface;
                }
            }
            // 缓存中没有或者已经被clear，做如下操作
            localTypeface = Typeface.createFromAsset(paramContext.getAssets(), paramString);
            typefaceSoftReference = new SoftReference<Typeface>(localTypeface);
            // 重新加入map中
            typefaceCache.put(paramString, typefaceSoftReference);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localTypeface;
    }

    private Typeface loadTypefaceFromFile(String path) {
        // 先从缓存中取
        SoftReference<Typeface> typefaceSoftReference = typefaceCache.get(path);
        Typeface localTypeface = null;
        try {
            if (typefaceSoftReference != null) {
                localTypeface = typefaceSoftReference.get();
                if (localTypeface != null) {
                    return localTypeface;
                }
            }
            // 缓存中没有或者已经被clear，做如下操作
            localTypeface = Typeface.createFromFile(path);
            typefaceSoftReference = new SoftReference<Typeface>(localTypeface);
            // 重新加入map中
            typefaceCache.put(path, typefaceSoftReference);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localTypeface;
    }


    /**
     * 使用内部静态类实现眼饱和式单例模式，Java虚拟机会保证只会加载一次。
     */
    public static FontUtil getInstance() {
        return FontUtilHolder.instance;
    }

    private static class FontUtilHolder {
        private static FontUtil instance = new FontUtil();
    }

    private FontUtil() {

    }

    /**
     * 读取TextView的textStyle属性
     */
    private int readTextStyle(Context context, AttributeSet attrs) {
        // 0 is Typeface.NORMAL, which is returned when nothing usable is found or any step throws.
        int textStyle = 0;
        try {
            String value = attrs.getAttributeValue(ANDROID_NAMESPACE, ATTR_TEXT_STYLE);
            if (!StringUtils.isEmpty(value) && value.contains("0x")) {// 值是十六进制的
                textStyle = Integer.parseInt(value.substring(2));
            } else {
                // Any other value, including none when textStyle comes only from a style, is
                // resolved from the styled attributes by TextStyleReflector.
                textStyle = TextStyleReflector.readTextStyle(context, attrs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textStyle;
    }


    private void applyFromAttributes(final String name, final TextView view, final AttributeSet attrs) {
        //比如当前textStyle bold 1
        final int textStyle = readTextStyle(view.getContext(), attrs);
        if (regularTypeface != null && mediumTypeface != null) {//字体已经加载
            setTypefaceStyle(view, textStyle, regularTypeface, mediumTypeface);
        } else {//字体缺失，先保存，等待后续加载完成之后再使用
            recordViewStyle(view.getContext(), view, textStyle);
        }
    }


    /**
     * 对于view的字体相关操作在没有加载好字体之前，保存style，等待加载完成之后再使用
     *
     * @param textType TextType 对应TextView的textStyle
     */
    public void recordViewStyle(Context context, View view, int textType) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        try {
            // Views are grouped by the hash code of their Context, so views created with one
            // context share an inner map.
            int code = context.hashCode();
            Map<View, Integer> map = viewStyleMap.get(code);
            if (map == null) {
                map = new HashMap<View, Integer>();
            }

            // A view that is already recorded keeps its first style, and later calls for it are
            // ignored until its group is applied; the inner map is stored in viewStyleMap only
            // when a new view is added.
            if (map.get(view) == null) {
                map.put(view, textType);
                viewStyleMap.put(code, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用保存的数据设置对应textType的字体样式
     */
    public boolean applyAllRecordedStyles() {
        try {
            Set<Entry<Integer, Map<View, Integer>>> set = viewStyleMap.entrySet();
            Iterator<Entry<Integer, Map<View, Integer>>> iterator = set.iterator();
            // Each group is applied and then removed through the iterator, which is allowed during
            // iteration, so a completed pass leaves the map empty; an exception outside the
            // per-view catch ends the loop and leaves the later groups recorded.
            while (iterator.hasNext()) {
                Entry<Integer, Map<View, Integer>> entry = iterator.next();
                Map<View, Integer> mapItem = entry.getValue();
                Set<Entry<View, Integer>> viewItems = mapItem.entrySet();
                for (Entry<View, Integer> viewItem : viewItems) {
                    try {
                        setTypefaceStyle(viewItem.getKey(), viewItem.getValue(), regularTypeface, mediumTypeface);
                    } catch (Exception e) {
                        //防止某个View设置异常的时候，导致整个事件流被杀死
                        LogUtils.i(TAG, e.getLocalizedMessage());
                    }
                }
                iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true whatever happened while applying.
        return true;
    }

    /**
     * get typeface
     *
     * @param path assets 中的字体文件路径
     */
    public Typeface getTypeface(Context context, String path) {
        // Goes through the soft-reference cache, so repeated calls for the same asset path reuse
        // one Typeface while it is still alive.
        return loadTypefaceFromAsset(context, path);
    }

    //获取medium字体
    public Typeface getMediumTypeface() {
        return mediumTypeface;
    }

    //获取regular字体
    public Typeface getRegularTypeface() {
        return regularTypeface;
    }


    /**
     * 初始化加载字体文件
     */
    public void init(Context context) {
        // When custom fonts are off in FontPrefs, nothing is loaded and no listener is registered,
        // so views keep the system font.
        if (!FontPrefs.getInstance().isUseCustomFont()) {
            return;
        }
        //异步加载字体文件，不要影响到原来业务逻辑
        AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                // The list is built in regular, medium order, and onFinish reads it back by index
                // 0 and 1, so the two must stay in step; either entry may be null if its asset
                // failed to load.
                List<Typeface> typefaces = new ArrayList<Typeface>();
                typefaces.add(getTypeface(context, "fonts/MYFont-regular.ttf"));//init regular type face
                typefaces.add(getTypeface(context, "fonts/MYFont-medium.ttf")); //init medium type face
                return typefaces;
            }

            @Override
            public void onFinish(Object object) {
                List<Typeface> typefaces = (List<Typeface>) object;
                regularTypeface = typefaces.get(0);
                mediumTypeface = typefaces.get(1);
                // Styles every view that was recorded while the fonts were loading.
                applyAllRecordedStyles();
            }

        });

        try {
            // Registered right after the load starts, so views inflated before it finishes are
            // recorded and are styled later by onFinish.
            FontSizeResolver.getInstance().addTextListener((key, view, attrs) -> applyFromAttributes(key, view, attrs));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置对应textType的字体样式
     *
     * @param v
     * @param textStyle
     */
    public void applyStyle(View v, int textStyle) {
        try {
            // A view that is not a TextView throws ClassCastException here; the exception is
            // caught, so that view is neither styled nor recorded.
            TextView mTextView = (TextView) v;
            if (mediumTypeface == null || regularTypeface == null) {
                //当前代表字体文件未加载，保存等待后续操作
                recordViewStyle(v.getContext(), v, textStyle);
                return;
            }
            // Same style mapping as setTypefaceStyle, using this instance's loaded faces.
            mTextView.setTypeface(textStyle == Typeface.BOLD ? mediumTypeface : regularTypeface, textStyle == Typeface.BOLD ? Typeface.NORMAL : textStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用字体样式
     *
     * @param v             view object
     * @param textStyle     textView textStyle值
     */
    public void setTypefaceStyle(View v, int textStyle, Typeface regularTypeface, Typeface mediumTypeface) {
        // Typeface.BOLD (1) picks the medium face with NORMAL style, so the weight comes from the
        // font file; any other value keeps the regular face and passes the style through, so
        // ITALIC (2) gives regular italic and BOLD_ITALIC (3) gives regular with bold italic
        // applied on top.
        try {
            ((TextView) v).setTypeface(textStyle == Typeface.BOLD ? mediumTypeface : regularTypeface, textStyle == Typeface.BOLD ? Typeface.NORMAL : textStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
