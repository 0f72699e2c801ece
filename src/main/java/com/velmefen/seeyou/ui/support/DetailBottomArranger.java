/*
 * Builds the ordered list of bottom-bar buttons for a detail page from remote configuration. Each
 * of the four buttons has a sort key read from the same config group. Only buttons with a positive
 * key are included, and they are ordered by that key.
 */
package com.velmefen.seeyou.ui.support;

import com.velmefen.seeyou.ui.activity.community.model.DetailBottomConfigModel;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.period.base.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DetailBottomArranger {

    private static final String OPERATION_ARRANGE_GROUP = "detail_operation_arrange";

    /**
     * Each of the four getters falls back to 0 when the key is absent, and 0 hides that button.
     */
    public static int getCommentSort() {
        return (int) ConfigHelper.ConfigReader.getConfigValue(AppContextHolder.getContext(), OPERATION_ARRANGE_GROUP, "comment_sort", 0);
    }

    public static int getPraiseSort() {
        return (int) ConfigHelper.ConfigReader.getConfigValue(AppContextHolder.getContext(), OPERATION_ARRANGE_GROUP, "praise_sort", 0);
    }

    public static int getCollectSort() {
        return (int) ConfigHelper.ConfigReader.getConfigValue(AppContextHolder.getContext(), OPERATION_ARRANGE_GROUP, "collect_sort", 0);
    }

    public static int getHugSort() {
        return (int) ConfigHelper.ConfigReader.getConfigValue(AppContextHolder.getContext(), OPERATION_ARRANGE_GROUP, "hug_sort", 0);
    }

    /**
     * Example: comment=2, praise=1, collect=0, hug=3 gives praise, comment, hug, and collect is
     * left out. If every key is 0 or below, the list is empty but not null.
     */
    public static List<DetailBottomConfigModel> buildBottomConfigList() {
        List<DetailBottomConfigModel> list = new ArrayList<>();

        // 评论布局
        int commentSort = getCommentSort();
        // Keys of 0 or below exclude the button, so configuration can hide any of the four.
        if (commentSort > 0) {
            DetailBottomConfigModel model = new DetailBottomConfigModel();
            model.sort = commentSort;
            model.resId = R.layout.layout_common_input_bar_news_detail_h5withvideo_btn_comment;
            list.add(model);
        }

        // 点赞布局
        int praiseSort = getPraiseSort();
        if (praiseSort > 0) {
            DetailBottomConfigModel model = new DetailBottomConfigModel();
            model.sort = praiseSort;
            model.resId = R.layout.layout_common_input_bar_news_detail_h5withvideo_btn_praise;
            list.add(model);
        }

        // 收藏布局
        int collectSort = getCollectSort();
        if (collectSort > 0) {
            DetailBottomConfigModel model = new DetailBottomConfigModel();
            model.sort = collectSort;
            model.resId = R.layout.layout_common_input_bar_news_detail_h5withvideo_btn_collect;
            list.add(model);
        }

        // hug布局
        int hugSort = getHugSort();
        if (hugSort > 0) {
            DetailBottomConfigModel model = new DetailBottomConfigModel();
            model.sort = hugSort;
            model.resId = R.layout.layout_common_input_bar_news_detail_h5withvideo_btn_hug;
            list.add(model);
        }

        // 按照值进行排序
        if (list.size() > 0) {
            // Sorts ascending by key. Collections.sort is stable, so buttons with equal keys stay
            // in the order they were added: comment, praise, collect, hug.
            Collections.sort(list, new Comparator<DetailBottomConfigModel>() {
                @Override
                public int compare(DetailBottomConfigModel o1, DetailBottomConfigModel o2) {
                    return Integer.compare(o1.sort, o2.sort);
                }
            });
        }

        return list;

    }
}
