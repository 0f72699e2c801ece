/*
 * Renders markdown into a TextView by forwarding every PrintController call to a PrintProcess
 * chosen by print mode. getProcessor() creates that processor lazily and keeps it in a field, so
 * print, printNext, clear and the length and progress queries all act on one shared instance and
 * its state. The static showMarkdown() entry point checks a config-center switch first and falls
 * back to plain setText when rendering is off or the text is empty.
 */
package com.velmefen.seeyou.ui.markwon;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velmefen.seeyou.ui.markdown.process.MARKDOWN_PRINT_MODE;
import com.velmefen.seeyou.ui.markdown.process.MarkdownOptimizePrinter;
import com.velmefen.seeyou.ui.markdown.process.PrintController;
import com.velmefen.seeyou.ui.markdown.process.PrintProcess;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.config.ConfigCenter;

public class MarkdownViewRenderer implements PrintController {

    /**
     * Cached processor. It is null until the first getProcessor() call and is replaced only when
     * its mode no longer matches getMode().
     */
    private PrintProcess processor = null;

    @NonNull
    private MARKDOWN_PRINT_MODE getMode() {
        // Fixed mode. getProcessor() compares the cached processor against this value, so
        // returning a different mode here makes the next call build a new processor and drop the
        // old one's state.
        return MARKDOWN_PRINT_MODE.MARKDOWN_OPTIMIZE;
    }

    @NonNull
    private PrintProcess getProcessor(){
        // The cached instance is reused unless it is absent or was built for another mode. Because
        // getMode() is constant, only the first call builds a processor, and later calls keep its
        // printing progress.
        PrintProcess processor = this.processor;
        MARKDOWN_PRINT_MODE mode = getMode();
        if(processor == null || processor.getMode() != mode){
            processor = mode.getMarkDownProcess();
        }
        this.processor = processor;
        return processor;
    }

    /**
     * 判断是否渲染markdown
     * 返回True的时候，使用markdown渲染，否则直接使用textView的setText进行展示
     */
    public static boolean isMarkdownEnabled() {
        // Markdown is off when the config center cannot be obtained. It is also off when
        // hasCachedValue() reports the apptech/markdown/disableMarkDown key; in both cases callers
        // show plain text.
        ConfigCenter configCenter = ConfigCenter.getInstance();
        if(configCenter == null){
            MarkdownOptimizePrinter.logInfo("Can not get config center.");
            return false;
        }
        boolean disable = configCenter.hasCachedValue(AppContextHolder.getContext(),"apptech","markdown","disableMarkDown");
        if(disable){
            MarkdownOptimizePrinter.logInfo("Markdown render is disable by configure center");
        }
        return !disable;
    }

    public static void showMarkdown(TextView tv, String markdown) {
        if (tv == null) {
            return;
        }
        // Null or empty text goes straight to setText without consulting the config center.
        if(TextUtils.isEmpty(markdown)){
            tv.setText(markdown);
            return;
        }
        if(isMarkdownEnabled()){
            // Each call builds a new renderer, so no processor state is shared between
            // showMarkdown() calls. The whole string length is passed with isPrint false.
            new MarkdownViewRenderer().print(tv,markdown,markdown.length(),false);
        }else{
            tv.setText(markdown);
        }
    }

    /**
     * Every override from here on forwards to getProcessor(). State changes (clear, setHasMore,
     * printNext, print) and queries (getPrintedLength, isComplete, getTotalLength, getPrintedText)
     * therefore see the same instance.
     */
    @Override
    public boolean getHasMore() {
        return getProcessor().getHasMore();
    }

    @Override
    public void clear() {
        getProcessor().clear();
    }

    @Override
    public int printNext() {
        return getProcessor().printNext();
    }

    @Override
    public int print(@NonNull TextView tv, String markdown, int length, boolean isPrint) {
        return getProcessor().print(tv,markdown,length,isPrint);
    }

    @NonNull
    @Override
    public Spanned toSpanned(String markdown) {
        return getProcessor().toSpanned(markdown);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        getProcessor().setHasMore(hasMore);
    }

    @Override
    public int getPrintedLength() {
        return getProcessor().getPrintedLength();
    }

    @Override
    public boolean isComplete() {
        return getProcessor().isComplete();
    }

    @Override
    public int getTotalLength() {
        return getProcessor().getTotalLength();
    }

    @Override
    public String getPrintedText() {
        return getProcessor().getPrintedText();
    }
}
