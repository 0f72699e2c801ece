/*
 * Stores home-feed settings and per-user markers as key-value preferences through BasePreferences,
 * with one typed getter and setter per key. Many keys append the logged-in user id from
 * LoginConfig, and some also append the app version name. Each user or version therefore reads its
 * own value and starts from the getter's default. The read-position list is kept as a bracketed,
 * comma-separated string that markRecommendReaded loads, extends and saves.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;

import com.oblatia.app.common.config.LoginConfig;
import com.oblatia.framework.preferences.BasePreferences;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.sdk.core.StringUtils;

public class DataSaverPrefs extends BasePreferences {

    public static final String SP_NAME = "data_saver";

    Context appContext;
    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static DataSaverPrefs instance = null;
    /**
     * Holds the last read-position list loaded from storage. loadReadedRecommend replaces it, and
     * markRecommendReaded and isRecommendReaded call that first.
     */
    private String readedIds = "";

    public static DataSaverPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so an Activity passed here
            // is not held by the singleton.
            Context applicationContext = context.getApplicationContext();
            instance = new DataSaverPrefs(applicationContext);
            instance.setPrefsName(SP_NAME);
        }
        return instance;
    }

    /**
     * Building an instance directly skips setPrefsName(SP_NAME), so it does not use the
     * "data_saver" file.
     */
    public DataSaverPrefs(Context appContext) {
        super(appContext);
    }


    /**
     * Read on every keyed call, so a login change takes effect on the next call without recreating
     * the instance.
     */
    private int getUserId() {
        return LoginConfig.getInstance().getUserId(context);
    }

    /**
     * 首页刷新时间
     */
    private static String HOME_NEWS_REFRESH_INTERVAL = "home_news_refresh_interval";

    public long getNewsRefreshInterval() {
        return getLong(HOME_NEWS_REFRESH_INTERVAL, 0);
    }

    public void setNewsRefreshInterval(long time) {
        putLong(HOME_NEWS_REFRESH_INTERVAL, time);
    }

    /**
     * 首页显示类型
     */
    private static String HOME_SHOW_STYLE = "home_show_style";

    public int getShowStyle() {
        // Default style is 3 when nothing is saved; bottom content defaults to 1, and the other
        // home settings here default to 0.
        return getInt(HOME_SHOW_STYLE, 3);
    }

    public void setHomeShowStyle(int or) {
        putInt(HOME_SHOW_STYLE, or);
    }


    /**
     * 首页分隔条
     */
    private static String HOME_SPLIT_BAR = "home_split_bar";

    public int getSplitBar() {
        return getInt(HOME_SPLIT_BAR, 0);
    }

    public void setHomeSplitBar(int or) {
        putInt(HOME_SPLIT_BAR, or);
    }

    /**
     * 首页主体内容
     */
    private static String HOME_BOTTOM_CONTENT = "home_bottom_content";

    public int getHomeBottomContent() {
        return getInt(HOME_BOTTOM_CONTENT, 1);
    }

    public void setHomeBottomContent(int prId) {
        putInt(HOME_BOTTOM_CONTENT, prId);
    }

    /**
     * 首页时间显示方式
     */
    private static String HOME_TIME_VIEW = "home_time_view";

    public int getTimeView() {
        return getInt(HOME_TIME_VIEW, 0);
    }

    public void setHomeTimeView(int prId) {
        putInt(HOME_TIME_VIEW, prId);
    }

    /**
     * 首页反馈按钮显示方式
     */
    private static String HOME_FEEDBACK_BUTTON = "home_feedback_button";

    public int getHomeFeedbackButton() {
        return getInt(HOME_FEEDBACK_BUTTON, 0);
    }

    public void setHomeFeedbackButton(int prId) {
        putInt(HOME_FEEDBACK_BUTTON, prId);
    }

    /**
     * 首页的第一次请求
     */
    private static String HOME_FIRST_REQUEST = "home_first_request";


    public int getHomeFirstRequest(String ts) {
        // The caller's string is appended directly: ts "7" reads key "home_first_request7", so
        // each distinct ts has its own value.
        return getInt(HOME_FIRST_REQUEST + ts, 0);
    }

    public void setHomeFirstRequest(String ts, int prId) {
        putInt(HOME_FIRST_REQUEST + ts, prId);
    }

    /**
     * 首页 tab 的第一次请求
     */
    private static String HOME_TATA_TAB_FIRST_REQUEST = "home_tata_tab_first_request";

    public int getTataTabFirstRequest() {
        return getInt(HOME_TATA_TAB_FIRST_REQUEST, 0);
    }

    public void setTataTabFirstRequest(int prId) {
        putInt(HOME_TATA_TAB_FIRST_REQUEST, prId);
    }

    public void setRecommendTimes(int recommendTimes) {
        // Sets both recommend times for this count to StringUtils.valueOf(0) under the current
        // user's keys.
        setRecommendRequestTime(StringUtils.valueOf(0), recommendTimes);
        setRecommendNewsTopicRequestTime(StringUtils.valueOf(0), recommendTimes);
    }

    /**
     * 其他频道的最后刷新时间
     */
    public void setRecommendRequestTime(String time, int recommendTimes) {
        // Key is prefix + count + user id; for example, count 2 and user 15 give
        // "recommend_request_time215".
        putString("recommend_request_time" + recommendTimes + getUserId(), time);
    }

    public String getRecommendRequestTime(int recommendTimes) {
        // Returns "0" when nothing is stored for this user and count.
        return getString("recommend_request_time" + recommendTimes + getUserId(), "0");
    }

    /**
     * 其他频道的最后刷新时间
     */
    public void setRecommendNewsTopicRequestTime(String time, int recommendTimes) {
        putString("recommend_news_topic_request_time" + recommendTimes + getUserId(), time);
    }

    public String getRecommendNewsTopicRequestTime(int recommendTimes) {
        return getString("recommend_news_topic_request_time" + recommendTimes + getUserId(), "0");
    }

    /**
     * 首次使用标记
     */
    public void setFirstUseNet(boolean or) {
        putBoolean("is_first_use_net", or);
    }

    public boolean isFirstUseNet() {
        return getBoolean("is_first_use_net", false);
    }

    /**
     * Separate from is_first_use_net; both default to false and are device-wide, with no user id
     * in the key.
     */
    public void setCommunityFirstUseNet(boolean or) {
        putBoolean("community_first_use_net", or);
    }

    public boolean isCommunityFirstUseNet() {
        return getBoolean("community_first_use_net", false);
    }

    /**
     * 上次请求推荐数据的时间
     *
     * @param time 时间点
     */
    public void setLastRequestTime(long time) {
        // Because the key includes the version name, the first read after an app update returns 0.
        putLong("NEWS_HOME_LAST_REQUEST_TIME" +
                AppInfoUtil.getVersionName(context) + getUserId(), time);
    }

    public long getLastRequestTime() {
        return getLong("NEWS_HOME_LAST_REQUEST_TIME" +
                AppInfoUtil.getVersionName(context) + getUserId(), 0);
    }

    /**
     * 上次分类的时间
     *
     * @param time 时间点
     */
    public void setLastCategoryTime(long time) {
        // Keyed per user only, unlike the request time, so the value carries across app versions.
        putLong("NEWS_HOME_LAST_CATEGORY_TIME" +
                getUserId(), time);
    }

    public long getLastCategoryTime() {
        return getLong("NEWS_HOME_LAST_CATEGORY_TIME" +
                getUserId(), 0);
    }

    /**
     * 上次点击分类的时间
     *
     * @param time 时间点
     */
    public void setLastCategoryClickTime(long time) {
        putLong("NEWS_HOME_LAST_CATEGORY_CLICK_TIME" +
                getUserId(), time);
    }

    public long getLastCategoryClickTime() {
        return getLong("NEWS_HOME_LAST_CATEGORY_CLICK_TIME" +
                getUserId(), 0);
    }

    /**
     * 自动播放下一个小视频, 提示过
     */
    public void setShowedAutoPlayNextVideo(boolean or) {
        putBoolean("is_showed_auto_play_next_video", or);
    }

    public boolean isShowedAutoPlayNextVideo() {
        return getBoolean("is_showed_auto_play_next_video", false);
    }

    /**
     * 下一条提示过
     */
    public void setShowedNextVideo(boolean or) {
        putBoolean("is_showed_next_video", or);
    }

    public boolean isShowedNextVideo() {
        return getBoolean("is_showed_next_video", false);
    }

    /**
     * 标记推荐位置为已读
     */
    @SuppressLint("DefaultLocale")
    public void markRecommendReaded(int postion) {
        // Reloads first, so the append starts from what is stored for the current user and
        // version, not from an older field value.
        loadReadedRecommend();
        // The brackets keep positions distinct in a substring search: "[1]" is not found in
        // "[12]".
        String pos = String.format("[%d]", postion);
        // A position already present is skipped, so marking it twice writes nothing.
        if (readedIds.indexOf(pos) < 0) {
            // Example: an empty list and position 5 give "[5]"; then position 3 gives "[5],[3]". A
            // whitespace-only stored value is replaced rather than appended to.
            if (readedIds.trim().length() == 0) {
                readedIds = pos;
            } else {
                readedIds = readedIds + "," + pos;
            }
            saveReadedRecommend();
        }
    }


    /**
     * 是否已读
     */
    @SuppressLint("DefaultLocale")
    public boolean isRecommendReaded(int postion) {
        loadReadedRecommend();
        // An empty list returns false without searching.
        if (StringUtils.isEmpty(readedIds)) {
            return false;
        }
        return containsIndex(readedIds, postion);
    }

    /**
     * 判断是否包含index。调用前需先调用 loadReadedRecommend
     */
    public boolean containsIndex(String readedIds, int postion) {
        // readedIds must be non-null; it is searched as given and not reloaded.
        String pos = String.format("[%d]", postion);
        return readedIds.indexOf(pos) >= 0;
    }


    public String loadReadedRecommend() {
        // Key order is user id then version name, the reverse of the request-time key. Load and
        // save build it the same way, and each relies on that match.
        String key = "home_readed_recommend_" + getUserId()
                + AppInfoUtil.getVersionName(context);
        readedIds = getString(key, "");
        return readedIds;
    }

    public void saveReadedRecommend() {
        // A null list is never written, while an empty string is.
        if (readedIds != null) {
            String key = "home_readed_recommend_" + getUserId()
                    + AppInfoUtil.getVersionName(context);
            putString(key, readedIds);
        }
    }


    /**
     * 新闻时是否开启硬件加速
     */
    public void setWebHardwareEnabled(boolean or) {
        putBoolean("NEWS_WEB_OPEN_HARDWARE", or);
    }

    public boolean isWebHardwareEnabled() {
        return getBoolean("NEWS_WEB_OPEN_HARDWARE", false);
    }

    /**
     * 小视频点击位置
     */
    public void setSmallVideoClickPosition(int postion) {
        // Stored without a user id, so all users on the device share one value.
        putInt("small_video_click_position", postion);
    }

    public int getSmallVideoClickPosition() {
        return getInt("small_video_click_position", 0);
    }

    /**
     * 首页页面位置类型
     */
    private static String HOME_PAGER_POSITION_TYPE = "home_pager_position_type";

    public int getHomePagerPositionType() {
        return getInt(HOME_PAGER_POSITION_TYPE, 0);
    }

    public void setHomePagerPositionType(int prId) {
        putInt(HOME_PAGER_POSITION_TYPE, prId);
    }


}
