/*
 * Provides fixed inputs for exercising the markdown renderer: a long sample string, two spacing
 * sizes in pixels, and a check for whether the app runs in debug or test mode. All members are
 * static, so the class holds no per-instance state. The two pixel fields are computed once, when
 * the class is first initialized, from the context returned by AppContextHolder.getContext(). The
 * mode check reads ConfigManager on every call. Touching any static member, the mode check
 * included, triggers that initialization, so the holder's context at that moment fixes the pixel
 * values for the rest of the process.
 */
package com.velmefen.seeyou.ui.markdown.color;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.DeviceUtils2;

/**
 * Sample markdown text and spacing values used to exercise the markdown renderer.
 */
public class MarkdownTestConfig {
    /**
     * Returns true when ConfigManager reports either debug mode or test mode, and false only when
     * both flags are off. The result is not cached, so a change to either flag shows up on the
     * next call. It uses AppContextHolder.getAppContext(), while the pixel fields below use
     * getContext().
     */
    public static boolean isDebugOrTestMode() {
        // ConfigManager.getInstance is looked up separately for each operand. Because ||
        // short-circuits, the second lookup and the isTestMode call happen only when isDebugMode
        // returns false.
        return ConfigManager.getInstance(AppContextHolder.getAppContext()).isDebugMode() || ConfigManager.getInstance(AppContextHolder.getAppContext()).isTestMode();
    }


    /**
     * Each line ends with two trailing spaces, which markdown reads as a hard line break, so
     * trimming them changes the rendered output. The text covers ordered and unordered lists
     * nested up to five levels, "-" and "+" bullets, and emphasis, bold and strikethrough in
     * various nestings. It also covers block quotes, headings, a table, &emsp; entities, and
     * inline and fenced code. Lines indented by four or more spaces that follow a blank line form
     * indented code blocks, which the CodeBlockSpanE lines rely on. Keep these indents exact when
     * editing.
     */
    public static final String sampleMarkdown = "" +
            "测试循环嵌套：  \n" +
            "- 无序标题1  \n" +
            "    - 无序标题11  \n" +
            "    - 无序标题12  \n" +
            "    1. 有序标题13  \n" +
            "    1. 无序标题14  \n" +
            "- 无序标题2  \n" +
            "- 无序标题3  \n" +
            "\n" +
            "| 序号 | 姓名     | 年龄   | \n" +
            "| :--: | :--: | :--: | \n" +
            "| 1    | 张三     | 25     | \n" +
            "| 2    | 李四     | 30     | \n" +
            "| 3    | 王五     | 20     |" +
            "1. 有序标题1  \n" +
            "1. 有序标题2  \n" +
            "    1. 有序标题21  \n" +
            "    1. 有序标题22  \n" +
            "        - 无序标题221  \n" +
            "        - 无序标题222  \n" +
            "    1. 有序标题23  \n" +
            "1. 有序标题3  \n" +
            "1. *有序开头*：1  \n" +
            "1. 有**序**开头：2  \n" +
            "    - 无序列表21  \n" +
            "        - 无序列表211   \n" +
            "            - 无序列表 2111  \n" +
            "                1. 有序列表21111  \n" +
            "                1. 有序列表21112  \n" +
            "                1. 有序列表21113  \n" +
            "            - 无序列表 2112  \n" +
            "            - 无序列表 2113  \n" +
            "                1. 有序列表21131  \n" +
            "                1. 有序列表21132  \n" +
            "                1. 有序列表21133  \n" +
            "        - 无序列表212   \n" +
            "            - *无序*列表2121   \n" +
            "            - 无序**列表**2122   \n" +
            "            - **无序**列表2123   \n" +
            "        - 无序~~**列***表*~~213   \n" +
            "            1. 有序~~列表~~2131  \n" +
            "            1. 有序列表2132  \n" +
            "1. 有**序**开头：3  \n" +
            "1. 有**序**开头：4  \n" +
            "    - 有**序**开头：41  \n" +
            "        - 有**序**开头：411  \n" +
            "            - 有**序**开头：4111  \n" +
            "    - 有**序**开头：42  \n" +
            "- 无**序**开头：1  \n" +
            "    1. 无**序**开头：1  \n" +
            "    2. 无**序**开头：1  \n" +
            "# 一~~级大~~标题  \n"+
            "> ## 二级大标题+Block  \n" +
            "    - 增加蔬菜、水果、全谷物和瘦肉的摄入特别是膳食纤维的摄入。  \n" +
            "- 控制每餐的分量，避免过量进食。控制晚餐的摄入量。改变烹饪方式，选择水煮等健康的烹饪方式。\n" +
            "1. 养成健康的生活习惯：  \n" +
            "- 饮水充足：保持水分可以帮助控制食欲促进新陈代谢。  \n" +
            "- 规律作息：保证充足睡眠，避免熬夜。  \n" +
            "- 减少高热量饮料：少喝碳酸饮料等，多喝可以提高代谢的绿茶。  \n" +
            "- 适度运动：每天进行有氧运动和力量训练相结合。  \n" +
            "1. 保持耐心：持之以恒，不急于求成。  \n" +
            "1. 记录饮食运动：便于监督和调整。  \n" +
            "以下是一些建议来帮助你在30天内健康减重5公斤：  \n" +
            "1. 制定计划：在开始前制定详细的减重计划并严格执行。  \n" +
            "1. 均衡饮食：  \n" +
            "    - 減少高糖、高脂肪、高盐分和加工食品的摄入。  \n" +
            "    - 增加蔬菜、水果、全谷物和瘦肉的摄入特别是膳食纤维的摄入。  \n" +
            "- 控制每餐的分量，避免过量进食。控制晚餐的摄入量。改变烹饪方式，选择水煮等健康的烹饪方式。\n" +
            "1. 养成健康的生活习惯：  \n" +
            "- 饮水充足：保持水分可以帮助控制食欲促进新陈代谢。  \n" +
            "- 规律作息：保证充足睡眠，避免熬夜。  \n" +
            "- 减少高热量饮料：少喝碳酸饮料等，多喝可以提高代谢的绿茶。  \n" +
            "- 适度运动：每天进行有氧运动和力量训练相结合。  \n" +
            "1. 保持耐心：持之以恒，不急于求成。  \n" +
            "1. 记录饮食运动：便于监督和调整。  \n" +
            "1. *宝***宝**年龄： 根据宝宝的年龄选择相应阶段的奶粉，因为不同阶段的宝宝对营养的需求有所不同。  \n" +
            "    + 乳清蛋白： *乳清蛋白含量*较高的奶粉更容易被宝宝消化吸收  \n" +
            "    + **DHA和ARA：** 这些成分对婴幼儿的*大脑和眼部发育*有重要促进作用  \n" +
            "    + **维生素和矿物质：** 特别是*钙、铁等元素的含量要均衡*，但并非越高越好，避免影响宝宝对其他营养物质的吸收  \n" +
            "    + **益生元：** 关注奶粉中是否含有益生元，如**GOS（低聚半乳糖）** 和 **FOS**，有助于宝宝的肠道健康。  \n" +
            "2. *宝***宝**年龄： 根据宝宝的年龄选择相应阶段的奶粉，因为不同阶段的宝宝对营养的需求有所不同。  \n" +
            " 3. **品牌与生产厂家：** 选择正规、知名的品牌和生产厂家，确保奶粉的质量和安全。  \n" +
            " + **营养成分：**  \n" +
            "     + **乳清蛋白：** *乳清蛋白含量*较高的奶粉更容易被宝宝消化吸收  \n" +
            "    + **DHA和ARA：** 这些成分对婴幼儿的*大脑和眼部发育*有重要促进作用  \n" +
            "    + **维生素和矿物质：** 特别是*钙、铁等元素的含量要均衡*，但并非越高越好，避免影响宝宝对其他营养物质的吸收  \n" +
            "    + **益生元：** 关注奶粉中是否含有益生元，如**GOS（低聚半乳糖）** 和 **FOS**，有助于宝宝的肠道健康。  \n" +
            "" +
            "> ### 三级标题\n" +
            "> *Hello*World  \n" +
            "> + 正文正文正文正文正文正文  \n" +
            "> + 111BlockQuoteE 无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表  \n" +
            "> + 222BlockQuoteE 无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表  \n" +
            "### 三级标题  \n" +
            "           正文正文正文正文正文正文  \n" +
            "1. **有序列表**  \n" +
            "1. **有序列表**  \n" +
            "1. **有序列表**  \n" +
            "       - **乳清蛋白**: 有很多有益*人体*的元素  \n" +
            "       - **DHA和ARA**: 有很多有益**人体**的元素  \n" +
            "       - 维生素和矿物质: 有很多有益人体的元素  \n" +
            "       - 益生元: 有很多有益**人体**的元素  \n" +
            "1. *有序列表结尾*\n" +
            "- 无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表  \n" +
            "\n" +
            "缩进正文正文正文正文正文正文*斜体加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗*正文正文正文正文正文正文  \n" +
            "**缩进加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗**  \n" +
            "           缩进正文正文正文正文正文正文*斜体加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗*正文正文正文正文正文正文  \n" +
            "           **缩进加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗**  \n" +
            "# 一级标题  \n" +
            "  正文正文正文正文正文正文  \n" +
            "           ## 二级标题  \n" +
            "           正文正文正文正文正文正文  \n" +
            "&emsp;&emsp;### 三级标题  \n" +
            "           正文正文正文正文正文正文  \n" +
            "           - 无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表无序列表  \n" +
            "+ 无序列表  \n" +
            "           - 无序列表  \n" +
            "           正文正文正文正文正文正文  \n" +
            "           1. 有序列表  \n" +
            "           2. 有序列表  \n" +
            "           3. 有序列表  \n" +
            "\n" +
            "           CodeBlockSpanE1缩进正文正文正文正文正文正文*斜体加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗*正文正文正文正文正文正文  \n" +
            "           **CodeBlockSpanE2缩进加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗**  \n" +
            "置顶正文正文正文正文正文正文*斜体加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗*正文正文正文正文正文正文  \n" +
            "置顶**加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗加粗**  \n" +
            "           正文正文正文正文正文正文  \n" +
            "           `引用`  \n" +
            "           正文正文正文正文正文正文  \n" +
            "           ```  \n" +
            "           代码块  \n" +
            "           ```  \n" +
            "           正文正文正文正文正文正文  \n" +
            "           ";

    /**
     * Converts 8 dp to pixels once, during static initialization, and keeps the result as a boxed
     * Integer. Since dp scales with screen density, the pixel count depends on the display behind
     * the holder's context at that moment. Being static final, it does not change afterwards, even
     * if the display metrics do. Callers that use it as an int unbox it on each read.
     */
    public final static Integer eightDpPx = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 8f);
    /**
     * Holds the same conversion for 4 dp, computed in the same initialization pass right after
     * eightDpPx, so both sizes come from the same context and density.
     */
    public final static Integer fourDpPx = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 4f);
}
