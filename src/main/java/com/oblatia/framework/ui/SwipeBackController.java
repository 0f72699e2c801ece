/*
 * Decides for each page whether swipe-back handling applies. It combines a persisted master
 * switch, a persisted edge-swipe switch with comma-separated white and black lists, and a page
 * list built from a cached list plus the keys of an assets properties file. loadNoSwipeConfig must
 * run first: until it has been given a context and its onFinish has set ready, canSwipeBack
 * answers true for every page. Switches and edge lists live in the preferences file swipe_sp_file
 * and outlive the process, while the in-memory page lists are rebuilt on each load.
 */
package com.oblatia.framework.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.storage.ObjectCache;
import com.oblatia.framework.storage.PreferencesStore;
import com.oblatia.sdk.common.taskold.TaskRunner;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.PageUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class SwipeBackController {

    private static final String TAG = "SwipeBackController";
    private Context context;
    private boolean ready = false;
    /**
     * Filled only in loadNoSwipeConfig's onFinish; getNoSwipePages hands out this same list, so
     * callers see later reloads.
     */
    private List<String> noSwipePages = new ArrayList<>(); //不能向右滑动页面列表
    /**
     * Checked case-insensitively against the current page name by isEnabledPage; addEnabledPage
     * skips null and duplicates.
     */
    private List<String> enabledPageNames = new ArrayList<>(); //全局开关翻转的页面
    private List<String> disabledPageNames = new ArrayList<>(); //全局开关关闭的页面
    /**
     * When edge swiping is off, onFinish moves these pages into noSwipePages and empties the list;
     * when it is on, whitelist pages are appended and blacklist pages removed. addExtraPages does
     * not skip duplicates.
     */
    private List<String> extraPages = new ArrayList<>(); //不参与清理页面白名单的页面
    /**
     * Null until setGlobalSwitch(true) first runs, then "True"; isGlobalSwitchOn reads null as
     * off.
     */
    private String globalSwitch = null;

    public static SwipeBackController instance;

    private PreferencesStore prefs;
    public static final String KEY_SWIPE_EDGE_ENABLED = "swipe_edge_enabled"; //滑动边界总开关
    public static final String KEY_SWIPE_EDGE_WHITELIST = "swipe_edge_whitelist"; //辺界滑动白名单
    public static final String KEY_SWIPE_EDGE_BLACKLIST = "swipe_edge_blacklist"; //辺界滑动黑名单

    public static synchronized SwipeBackController getInstance() {
        if (instance == null) {
            instance = new SwipeBackController();
        }
        return instance;
    }

    /**
     * AppContext.getContext() must already be usable on the first getInstance call, since the
     * preferences store is opened here.
     */
    private SwipeBackController() {
        prefs = new PreferencesStore(AppContext.getContext(), "swipe_sp_file", false);
    }

    /**
     * 设置全局开关，此方法应该只调用一次，如若需要反复开关 @see com.oblatia.framework.base.FrameworkActivity#isHandleSwipe
     * 此方法不调用时默认值为：关闭
     */
    public void setGlobalSwitch(boolean switchOn) {
        // Only a true argument has any effect: false leaves globalSwitch as it was, and a second
        // true call only logs. For example, setGlobalSwitch(false) then setGlobalSwitch(true)
        // leaves "True".
        if (switchOn) {
            if (globalSwitch == null) {
                globalSwitch = switchOn ? "True" : "False";
            } else {
                LogUtils.log("设置全局开关, 此方法应该只调用一次，如若需要反复开关 @see com.oblatia.framework.base.FrameworkActivity#isHandleSwipe");
            }
        }
    }

    /**
     * 设置全局开关
     */
    public void setSwipeEnabled(Context context, boolean switchOn) {
        // The context argument is not used; the value goes to this instance's preferences under
        // swipe_enable, which canSwipeBack reads.
        prefs.putBoolean("swipe_enable", switchOn);
    }

    /**
     * 获取全局开关
     */
    public boolean isSwipeEnabled(Context context) {
        // Defaults to false, so until it is set, canSwipeBack returns true for every page.
        return prefs.getBoolean("swipe_enable", false);
    }

    /**
     * 设置可使用单页面向右滑动退出的页面
     */
    public void addEnabledPage(String pageName) {
        if (pageName != null && !enabledPageNames.contains(pageName)) {
            enabledPageNames.add(pageName);
        }
    }

    /**
     * 设置不参与清理白名单的页面
     */
    public void addExtraPages(List<String> pageNames){
        if (pageNames != null){
            // Appends as given, so repeated names stay repeated.
            extraPages.addAll(pageNames);
        }
    }


    /**
     * 设置不可使用单页面向右滑动退出的页面
     */
    public void addDisabledPage(String pageName) {
        if (pageName != null && !disabledPageNames.contains(pageName)) {
            disabledPageNames.add(pageName);
        }
    }

    public List<String> getNoSwipePages() {
        return noSwipePages;
    }

    /**
     * 获取辺界滑动黑名单
     */
    public String getEdgeBlacklist() {
        // Comma-separated page names, or an empty string when never set; setEdgeBlacklist writes
        // it.
        return prefs.getString(KEY_SWIPE_EDGE_BLACKLIST, "");
    }

    /**
     * 获取辺界滑动白名单
     */
    public String getEdgeWhitelist() {
        // Same format as the blacklist; setEdgeWhitelist writes it.
        return prefs.getString(KEY_SWIPE_EDGE_WHITELIST, "");
    }

    private List<String> ignoredPageList = new ArrayList<>();

    /**
     * 从assets目录下加载屏蔽页面列表
     */
    public void loadNoSwipeConfig(final Context context) {
        // This catch covers only scheduling the task; failures inside onExcute are caught there.
        try {
            this.context = context;
            // onExcute builds the merged list, and its return value is handed to onFinish, which
            // applies it to the fields.
            TaskRunner.execute(context, "", new TaskRunner.TaskCallback() {
                @Override
                public Object onExcute() {
                    try {
                        // Starts from the list stored by saveIgnoredPages, so saved pages come
                        // first and asset entries are appended after them.
                        List<String> defaultList = loadIgnoredPages(context);
                        InputStream is = context.getAssets().open("noswipebacklist.conf");
                        Properties pro = new Properties();
                        pro.load(is);
                        // Only the property keys are used as page names; values are ignored, and
                        // key order follows the Properties hash table, not the file.
                        Enumeration<Object> enu = pro.keys();
                        //将assets中的页面追加到已保存的列表后面
                        while (enu.hasMoreElements()) {
                            String element = (String) enu.nextElement();
                            if (!defaultList.contains(element)) {
                                defaultList.add(element);
                            }
                        }
                        return defaultList;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any failure, for example a missing asset file, yields null, and the cached
                    // list read before it is dropped too.
                    return null;
                }

                @Override
                public void onFinish(Object result) {
                    // With null the previous noSwipePages stays, but ready still becomes true, so
                    // canSwipeBack starts consulting it.
                    if (result == null) {
                        ready = true;
                        return;
                    }
                    List<String> noSwipeList = (List<String>) result;
                    noSwipePages.clear();
                    noSwipePages.addAll(noSwipeList);
                    ready = true;
                    // Edge swiping off: extra pages join noSwipePages without duplicates and
                    // extraPages is emptied, so isExtraPage stays false and a later reload will
                    // not re-add them.
                    if(!isEdgeEnabled()){
                        for (String page:extraPages){
                            if (!noSwipePages.contains(page)){
                                noSwipePages.add(page);
                            }
                        }
                        extraPages.clear();
                        return ;
                    }
                    // 【边界滑动】白名单中的页面：从noSwipePages中移除，加入extraPages
                    String edgeWhiteList = getEdgeWhitelist();
                    if (!TextUtils.isEmpty(edgeWhiteList)){
                        String[] whiteList = edgeWhiteList.split(",");
                        for(String page:whiteList){
                            noSwipePages.remove(page);
                            extraPages.add(page);
                        }
                    }
                    // 【边界滑动】黑名单中的页面：加入noSwipePages，从extraPages中移除
                    String edgeBlacklist = getEdgeBlacklist();
                    if (!TextUtils.isEmpty(edgeBlacklist)){
                        String[] blackPages = edgeBlacklist.split(",");
                        for (String blackPage :blackPages){
                            if (!noSwipePages.contains(blackPage)){
                                noSwipePages.add(blackPage);
                            }
                            extraPages.remove(blackPage);
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> loadIgnoredPages(Context context) {
        try{
            // A null result becomes an empty mutable list, because loadNoSwipeConfig appends to
            // whatever this returns.
            List<String> ignoredPageList = (List<String>) ObjectCache.readList(context, "ignore_page_list", String.class);
            if(ignoredPageList == null){
                ignoredPageList = new ArrayList<>();
            }
            return ignoredPageList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();

    }


    /**
     * 获取全局总开关状态
     */
    public boolean isGlobalSwitchOn() {
        // Only the exact string "True" counts as on.
        if (globalSwitch == null)
            return false;
        if ("True".equals(globalSwitch)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置边界滑动开关
     */
    public void setEdgeEnabled(boolean edgeEnabled) {
        prefs.putBoolean(KEY_SWIPE_EDGE_ENABLED, edgeEnabled);
    }

    /**
     * 返回是否参与清理白名单
     */
    public boolean isExtraPage(String currentPage){
        // Both tests matter: extraPages can still hold whitelist pages after the edge switch is
        // turned off, since the lists are rebuilt only on the next load.
        return isEdgeEnabled()&&extraPages.contains(currentPage);
    }

    /**
     * 获取边界滑动开关
     */
    public boolean isEdgeEnabled() {
        // Defaults to true, unlike swipe_enable, so the white and black lists apply until someone
        // turns this off.
        return prefs.getBoolean(KEY_SWIPE_EDGE_ENABLED, true);
    }

    /**
     * 该页面是否启用了全局开关
     */
    public boolean isEnabledPage() {
        // An empty or null current page name counts as not listed.
        String pageName = PageUtils.getCurrentPageName();
        if (StringUtils.isEmpty(pageName))
            return false;
        for (String name : enabledPageNames) {
            if (name.equalsIgnoreCase(pageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 该页面是否关闭了全局开关
     */
    public boolean isDisabledPage() {
        String pageName = PageUtils.getCurrentPageName();
        if (StringUtils.isEmpty(pageName))
            return false;
        for (String name : disabledPageNames) {
            if (name.equalsIgnoreCase(pageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前页面可否向左滑动退出
     */
    public boolean canSwipeBack(String pageName){
        // Returns true before a load has been requested or finished, when swipe_enable is off, or
        // on API level 19 and below.
        if (context == null || !ready || !isSwipeEnabled(context) || Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT)
            return true;
        // Past the first check, an empty list or a null name gives false. Otherwise the result is
        // true exactly when the name is in noSwipePages, compared case-sensitively: with [A], "A"
        // gives true and "a" gives false.
        if (noSwipePages == null || noSwipePages.size() == 0 || pageName == null) {
            return false;
        }
        if (noSwipePages == null || noSwipePages.size() == 0 || pageName == null)
            return false;
        for (String page:noSwipePages){
            if (page.equals(pageName)){
                return true;
            }
        }
        return false;
    }

    /**
     * canSwipeBack under the name FrameworkActivity asks: true for a page that handles no swipe.
     */
    public boolean isNoSwipePage(String pageName) {
        // Returns the same answer as canSwipeBack for the same name.
        return canSwipeBack(pageName);
    }


    /**
     * 保存动态配置的禁止向右滑动的页面类
     */
    public void saveIgnoredPages(Context context,List<String> ignoredPageNameList) {
        // The list must be Serializable, such as an ArrayList, because of the cast. It is read
        // back only on the next loadNoSwipeConfig.
        if (ignoredPageNameList != null && ignoredPageNameList.size() >= 0) {
            ObjectCache.save(context, (Serializable) ignoredPageNameList, "ignore_page_list");
        }
    }

    /**
     * 设置边界滑动黑名单
     */
    public void setEdgeBlacklist(String edgeBlacklist) {
        // noSwipePages and extraPages pick this up only on the next loadNoSwipeConfig.
        prefs.putString(KEY_SWIPE_EDGE_BLACKLIST, edgeBlacklist);
    }

    /**
     * 设置边界滑动白名单
     */
    public void setEdgeWhitelist(String edgeWhitelist) {
        prefs.putString(KEY_SWIPE_EDGE_WHITELIST, edgeWhitelist);
    }


}
