/*
 * Maps each print mode to its PrintProcess class and builds a fresh instance on request.
 */
package com.velmefen.seeyou.ui.markdown.process;

public enum  MARKDOWN_PRINT_MODE {

    /**
     *
     * Markdown 模式
     */
    MARKDOWN(MarkdownPrintProcess.class),
    /**
     *
     * Markdown 优化模式
     */
    MARKDOWN_OPTIMIZE(MarkdownOptimizePrinter.class),;

    private final Class<?extends PrintProcess> markDownProcessClazz;

    MARKDOWN_PRINT_MODE(Class<? extends PrintProcess> markDownProcessClazz) {
        this.markDownProcessClazz = markDownProcessClazz;
    }

    /**
     * Reflection needs an accessible no-arg constructor; any failure falls back to a new
     * MarkdownPrintProcess.
     */
    public PrintProcess getMarkDownProcess() {
        try {
            return markDownProcessClazz.newInstance();
        } catch (Exception e) {

        }
        return new MarkdownPrintProcess();
    }

}
