/*
 * Contract for a streaming text printer. Callers feed content with print, advance it with
 * printNext, signal pending data with setHasMore, and read progress through the printed and total
 * lengths.
 */
package com.velmefen.seeyou.ui.markdown.process;

import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;

public interface PrintController {

    /**
     * 云端是否还会有新的数据下来
     */
    boolean getHasMore();

    void clear();

    int printNext();

    /**
     * Returns the length actually printed, which can differ from the requested one.
     */
    int print(TextView textView, String content, int currentPrintLength, boolean hasMore);

    @NonNull
    Spanned toSpanned(String content);

    void setHasMore(boolean hasMore);

    int getPrintedLength();

    /**
     * 是否渲染完成(!{@link #getHasMore()} && {@link #getPrintedLength()} >= {@link #getTotalLength()})
     */
    boolean isComplete();

    /**
     * 截止当前时刻，内容的总长度
     */
    int getTotalLength();

    /**
     * 获取当前的渲染的文本内容
     */
    String getPrintedText();

}
