/*
 * Shared base for streaming Markdown printers. It supplies the Markwon instance, the hasMore flag,
 * the completion test, the trailing cursor and a weak TextView binding, while subclasses track
 * printed and total length. MarkdownPrintProcess, for example, calls super.print to store hasMore,
 * then bindTextView, then renders. appendCursor depends on isComplete, which combines hasMore with
 * the subclass's getPrintedLength and getTotalLength.
 */
package com.velmefen.seeyou.ui.markdown.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.LruCache;
import android.widget.TextView;

import com.velmefen.seeyou.ui.markdown.span.CursorSpan;
import com.velmefen.seeyou.ui.markwon.MarkwonFactory;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils2;

import java.lang.ref.WeakReference;

/**
 * 流式渲染的基础实现：绑定TextView，渲染Markdown，未完成时在末尾追加光标
 */
public abstract class AbstractPrintProcess implements PrintProcess {

    /**
     * True only on API 24 and 25; in that case bindTextView installs spannableFactory on the view.
     */
    private static final boolean NEEDS_SPANNABLE_WORKAROUND;
    /**
     * The cache is static, so one 10-entry cache is shared by all instances, and clear() on any
     * instance empties it for all of them.
     */
    protected static final LruCache<Integer, Spanned> SPANNED_CACHE;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        NEEDS_SPANNABLE_WORKAROUND = Build.VERSION_CODES.N == sdkInt || Build.VERSION_CODES.N_MR1 == sdkInt;
        SPANNED_CACHE = new LruCache<Integer, Spanned>(10);
    }

    /**
     * 当前维度的markwon的引用
     */
    protected final io.noties.markwon.Markwon markwon = MarkwonFactory.createMarkwon();

    /**
     * Returns an incoming Spannable as is instead of wrapping it in a new SpannableString; null
     * becomes an empty string.
     */
    private final Spannable.Factory spannableFactory = new Spannable.Factory() {
        @Override
        public Spannable newSpannable(CharSequence source) {
            if (source instanceof Spannable) {
                return (Spannable) source;
            }
            return super.newSpannable(source == null ? "" : source);
        }
    };
    private final CursorSpan cursorSpan;
    private boolean hasMore = false;
    /**
     * Held weakly, so this object does not keep a discarded TextView alive.
     */
    private WeakReference<TextView> textViewRef;

    public AbstractPrintProcess() {
        // The cursor bitmap is scaled to a square with an 8dp side, and the span is given the same
        // size.
        int cursorHeight = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 8.0F);
        Bitmap cursor = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                R.drawable.shape_chat_ai_cursor), cursorHeight, cursorHeight, false);
        this.cursorSpan = new CursorSpan(AppContextHolder.getContext(), cursor);
        this.cursorSpan.setSize(cursorHeight);
    }

    /**
     * 是否存在更多工序
     */
    @Override
    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public void clear() {
        SPANNED_CACHE.evictAll();
    }

    @Override
    public int print(TextView textView, String content, int length, boolean hasMore) {
        setHasMore(hasMore);
        return 0;
    }

    @NonNull
    @androidx.annotation.NonNull
    @Override
    public Spanned toSpanned(String content) {
        Spanned spanned = markwon.toMarkdown(content);
        return spanned == null ? new SpannableStringBuilder() : spanned;
    }

    /**
     * 设置是否存在更多数据
     */
    @Override
    public void setHasMore(boolean hasMoreData) {
        MarkdownOptimizePrinter.logObjects("Set has more data: ", Boolean.toString(hasMoreData));
        hasMore = hasMoreData;
    }

    /**
     * 是否播放完成
     */
    @Override
    public final boolean isComplete() {
        // 120 printed of 120 with hasMore false counts as complete; with hasMore true it does not,
        // so the cursor stays.
        return !getHasMore() && getPrintedLength() >= getTotalLength();
    }

    /**
     * 针对消息气泡动态展示DOT动态渲染
     */
    protected final void appendCursor(@NonNull SpannableStringBuilder builder) {
        // The cursor is drawn over an appended placeholder "m". It is skipped once output is
        // complete, on empty text, or when the text ends in a newline.
        if (!isComplete() && builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            builder.append("m");
            builder.setSpan(cursorSpan, builder.length() - 1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 获取显示内容TextView
     */
    protected final TextView getTextView() {
        return textViewRef == null ? null : textViewRef.get();
    }

    protected boolean bindTextView(TextView textView) {
        // 判断显示元素是否会和上次的显示元素一致
        if (textViewRef != null && textView == textViewRef.get()) {
            return false;
        }
        if (NEEDS_SPANNABLE_WORKAROUND && textView != null) {
            textView.setSpannableFactory(spannableFactory);
        }
        textViewRef = new WeakReference<>(textView);
        return true;
    }
}
