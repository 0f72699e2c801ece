/*
 * Chooses which child tags of a parent tag are shown, at most three at a time, and rotates them as
 * the user selects some. recordSelect fills a position-to-child map as visible children are
 * toggled. adapterChildList reads that map, the selected flags and the inherited childList to
 * build the next visible list. A flag records whether the parent's first display has been handled.
 * A first display resets selections, while later displays swap unselected children for unselected
 * ones further along childList, and selected children keep their recorded positions.
 */
package com.quavolix.news.ui.news_home.hobby_tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsHobbyDetailModel extends NewsHobbyProbeModel {

    private static final int VISIBLE_CHILD_COUNT = 3;

    // 子 Tag 可见列表
    private List<NewsHobbyChildModel> childVisibleAdapterList = new ArrayList<>();
    // 点击记录
    private HashMap<Integer, NewsHobbyChildModel> childSelectPositionMap = new LinkedHashMap<>();

    // 父 Tag 点击进入完成刷新标记
    private boolean parentItemFirstVisibleFlag = false;

    private List<NewsHobbyChildModel> getFirstVisibleChildren() {
        // subList returns a view backed by childList, so the visible list shares storage with
        // childList until a freshly built list replaces it.
        if (childList.size() > VISIBLE_CHILD_COUNT) {return childList.subList(0, VISIBLE_CHILD_COUNT);}
        return childList;
    }

    private NewsHobbyChildModel getLastVisibleChild() {
        return childVisibleAdapterList.get(childVisibleAdapterList.size() - 1);
    }

    private boolean isLastVisibleChildSelected() {
        // Needs a non-empty visible list whose last child is in childList, since indexOf would
        // give -1; the emptiness check in adapterChildList runs before this call.
        return childList.get(childList.indexOf(getLastVisibleChild())).selected;
    }

    private void clearSelectPositions() {
        for (Map.Entry<Integer, NewsHobbyChildModel> entry : childSelectPositionMap.entrySet()) {
            // The children are shared objects, so this also clears their selected state as seen
            // through childList.
            entry.getValue().selected = false;
        }
        childSelectPositionMap.clear();
    }

    public List<NewsHobbyChildModel> adapterChildList(boolean isChildFirstVisible, NewsHobbyRefreshType refreshType) {
        if (refreshType == NewsHobbyRefreshType.Refresh_OnItemClick) {
            // A click on a first display leaves the visible list as it is and only sets the flag.
            if(isChildFirstVisible){
                // first
                parentItemFirstVisibleFlag = true;
            } else {
                // 非第 1 次点击父 Tag，清理选中数据
                parentItemFirstVisibleFlag = false;
                clearSelectPositions();
                childVisibleAdapterList = getFirstVisibleChildren();
            }
            return childVisibleAdapterList;
        } else {
            if (isChildFirstVisible) {
                if (!parentItemFirstVisibleFlag) {
                    // 第一次进入父 Tag，重置状态并返回 3 个 child
                    parentItemFirstVisibleFlag = true;
                    clearSelectPositions();
                    childVisibleAdapterList = getFirstVisibleChildren();
                    return childVisibleAdapterList;
                }
                // 3 个都选过，直接返回原有 3 个 child
                if (childSelectPositionMap.size() == VISIBLE_CHILD_COUNT) {return childVisibleAdapterList;}
                // 客户端容错，父 Tag 第 2 次及之后显示时，childList 或可见列表内容为空时，按第 1 次显示逻辑处理
                if (childList.isEmpty() || childVisibleAdapterList.isEmpty()) {
                    childVisibleAdapterList = getFirstVisibleChildren();
                    return childVisibleAdapterList;
                }
                // 重新计算需要显示的 3 个 child
                List<NewsHobbyChildModel> newList = new ArrayList<>();
                // 获取 childList 中最后一个显示的 child 的 index
                int lastVisibleChildIndex = childList.indexOf(childVisibleAdapterList.get(childVisibleAdapterList.size() - 1));
                int index = lastVisibleChildIndex + 1;
                // When the last visible child is selected, the scan starts after the last
                // unselected visible child, found by walking the visible list backwards.
                if(isLastVisibleChildSelected()){
                    for (int i = childVisibleAdapterList.size(); i > 0; i--) {
                        NewsHobbyChildModel child = childVisibleAdapterList.get(i - 1);
                        if(!child.selected){
                            index = childList.indexOf(child) + 1;
                            break;
                        }
                    }
                }
                // 第 1 轮循环尝试取后面剩下没有选择过的 Child
                for (int i = index; i < childList.size(); i++) {
                    NewsHobbyChildModel child = childList.get(i);
                    if (!child.selected) {
                        newList.add(child);
                        if (newList.size() == VISIBLE_CHILD_COUNT) {break;}
                    }
                }
                // 第 2 轮循环尝试取前面剩下没有选择过的 Child
                if (newList.size() < VISIBLE_CHILD_COUNT) {
                    // The second pass wraps to the start of childList to fill any remaining slots
                    // with unselected children.
                    for (int i = 0; i < childList.size(); i++) {
                        NewsHobbyChildModel child = childList.get(i);
                        if (!child.selected) {newList.add(child);}
                        if (newList.size() == VISIBLE_CHILD_COUNT) {break;}
                    }
                }
                // 把选中的 child 按记录的位置插回列表
                if(!childSelectPositionMap.isEmpty()){
                    List<Map.Entry<Integer, NewsHobbyChildModel>> entryList = new ArrayList<>(childSelectPositionMap.entrySet());
                    // Example: childList A to F, visible [A,B,C], B selected at position 1; the
                    // passes give [D,E,F], reinsertion gives [D,B,E,F], and truncation gives
                    // [D,B,E].
                    Collections.sort(entryList, new Comparator<Map.Entry<Integer,NewsHobbyChildModel>>() {
                        @Override
                        public int compare(Map.Entry<Integer, NewsHobbyChildModel> entry1, Map.Entry<Integer, NewsHobbyChildModel> entry2) {
                            return entry1.getKey().compareTo(entry2.getKey());
                        }
                    });
                    for (Map.Entry<Integer, NewsHobbyChildModel> entry : entryList) {
                        int key = entry.getKey();
                        NewsHobbyChildModel value = entry.getValue();
                        if(!newList.contains(value)){
                            // Inserting in ascending key order lets each selected child land at
                            // its recorded slot without a later insert shifting it.
                            newList.add(key, value);
                        }
                    }
                }
                // Reinsertion can push the list past three, so the tail is cut off.
                if(newList.size() > VISIBLE_CHILD_COUNT){
                    newList = newList.subList(0, VISIBLE_CHILD_COUNT);
                }
                childVisibleAdapterList = newList;
                return newList;
            } else {
                // 非第 1 次点击父 Tag，清理选中数据
                parentItemFirstVisibleFlag = false;
                clearSelectPositions();
                childVisibleAdapterList = getFirstVisibleChildren();
                return childVisibleAdapterList;
            }
        }
    }

    public int getChildSelectPositionMapSiz() {return childSelectPositionMap.size();}

    public int getChildVisibleAdapterListSize() {return childVisibleAdapterList.size();}

    /**
     * Compares counts only, so an empty visible list with no recorded selections also returns
     * true.
     */
    public boolean isSelectAllVisibleInChildAdapterList() {return getChildVisibleAdapterListSize() == getChildSelectPositionMapSiz();}

    public void recordSelect(int position, NewsHobbyChildModel item) {
        // Removing first means deselecting drops the position, and reselecting replaces whatever
        // child that position held.
        childSelectPositionMap.remove(position);
        if (item.selected) {childSelectPositionMap.put(position, item);}
    }

}
