/*
 * A PrintController that also reports which print mode it implements.
 */
package com.velmefen.seeyou.ui.markdown.process;

import androidx.annotation.NonNull;

public interface PrintProcess extends PrintController {

    /**
     * 获取当前渲染逻辑的类型
     *
     * @return 逻辑类型
     */
    @NonNull
    MARKDOWN_PRINT_MODE getMode();

}
