/*
 * Stops further typing once the text before the cursor already holds ten emoji and emoticons
 * combined, as counted by EmojiCounter; at that point it shows a toast and drops the new input.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.text.InputFilter;
import android.text.Spanned;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * Emoji 输入数量限制
 */

public class EmojiLimitFilter implements InputFilter {

    private final String tag = "EmojiFilter";

    // 设置emoji 可输入的最大长度
    private final int maxEmoji = 10;

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        LogUtils.debug(tag, "source = " + charSequence);

        String sourceStr = spanned.toString();

        //插入位置之前的已有内容
        String currentInputStr = sourceStr.substring(0, dstart);

        //已输入的emoji达到10个时不再允许输入
        if (!StringUtils.isNull(currentInputStr)
                && EmojiCounter.countEmoji(currentInputStr) + EmojiCounter.countEmoticons(currentInputStr) >= maxEmoji) {
            ToastUtil.show(AppContextHolder.getContext(), "最多只能输入10个表情哦");
            // Returning an empty string replaces the inserted source with nothing, so the
            // keystroke or paste is dropped.
            return "";
        }
        return charSequence;
    }

}
