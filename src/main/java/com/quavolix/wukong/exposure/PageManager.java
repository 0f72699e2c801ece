/*
 * Singleton registry of tracking state keyed by page name: sets of allowed, paused and blocked
 * page names, a cache of scanned entities per page, a second cache for object-bound entities, and
 * per-page delay times. Delays come from a remote switch read on a background task at construction
 * and from addPageDelayTime; lookups turn stored seconds into milliseconds, and fragment lookups
 * fall back to the host activity. Exposure managers register entities through getPageEntry,
 * addPageEntry and updateEntry, while flushPage hands every cached entity of a page to the event
 * dispatcher. blockPage also discards the page's cached entities.
 */
package com.quavolix.wukong.exposure;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.common.collect.Sets;
import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.pagetrack.dispatch.EventDispatcher;
import com.quavolix.wukong.store.EntityCache;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.JsonUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PageManager {

    private static final String TAG = "PageManager";

    //允许监测的页面列表（白名单）
    private Set<String> allowedPages = null;

    //暂停监测的页面列表
    private Set<String> pausedPages = null;
    //禁止监测的页面列表（黑名单）
    private Set<String> blockedPages = null;

    /**
     * Page name to cache; each cache maps entity keys to entities, so one key holds at most one
     * entity per page.
     */
    private ConcurrentHashMap<String, EntityCache> pageEntries = null;
    /**
     * Filled by addObjectEntry under entity.pageName, but the removal methods look caches up by
     * the decimal string of an object's hashCode, so dialog entities are only removable when their
     * pageName equals that string.
     */
    private ConcurrentHashMap<String, EntityCache> objectEntries = null;

    /**
     * Created lazily; values are seconds stored as Integer or Long, and any other value type
     * counts as no delay.
     */
    private HashMap<String, Object> delayTimes = null;

    private static PageManager instance;
    /**
     * Name of the remote switch whose JSON config supplies page delays.
     */
    private final String skipTrackKey = "page_skip_track";

    private PageManager() {
        allowedPages = Sets.newHashSet();
        pausedPages = Sets.newHashSet();
        blockedPages = Sets.newHashSet();
        pageEntries = new ConcurrentHashMap<>();
        objectEntries = new ConcurrentHashMap<>();

        // The config is loaded asynchronously on the "opt" task, so delays read before it runs are
        // 0; its entries are merged over existing ones, replacing values for the same page names.
        TaskManager.getInstance().postRunnable("opt", new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.getContext();
                if (DoorHelper.isEnabled(context, skipTrackKey)) {
                    JSONObject obj = DoorHelper.getConfig(context, skipTrackKey);

                    if (delayTimes == null) {
                        delayTimes = new HashMap<>();
                    }

                    HashMap<String, Object> temp = JsonUtils.toMap(obj);
                    if (temp != null) {
                        delayTimes.putAll(temp);
                    }
                    LogUtils.info(TAG, "  加入服务端配置：" + obj.toString());
                }
            }
        });
    }


    /**
     * Returns milliseconds: an Integer 3 gives 3000, while a missing key or a value of another
     * type gives 0.
     */
    private long getDelayTime(String key) {
        if (delayTimes != null && delayTimes.containsKey(key)) {
            Object val = delayTimes.get(key);
            long delay;
            if (val instanceof Integer) {
                delay = (Integer) val;
            } else if (val instanceof Long) {
                delay = (Long) (val);
            } else {
                return 0;
            }
            return delay * 1000;
        } else {
            return 0;
        }
    }

    /**
     * Synchronized lazy creation, so the constructor and its config task run once per process.
     */
    synchronized public static PageManager getInstance() {
        if (instance == null) {
            instance = new PageManager();
        }
        return instance;
    }

    /**
     * Sums the sizes of each cache's entity map; a cache that is null when read is skipped.
     */
    private int countEntries(ConcurrentHashMap<String, EntityCache> map) {
        int sum = 0;
        for (String key : map.keySet()) {
            EntityCache cache = map.get(key);

            if (cache == null) {
                continue;
            }

            Map<String, AnalyticsEntity> entities = cache.getEntities();
            sum += entities.size();
        }
        return sum;
    }

    /**
     * 移除view节点
     */
    public void removeEntry(AnalyticsEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.pageName)) {
            return;
        }

        // Only the page cache is searched; object entries are left alone.
        EntityCache cache = pageEntries.get(entity.pageName);
        if (cache == null) {
            return;
        }

        Set<String> keys = cache.getEntities().keySet();
        Iterator<String> iterator = keys.iterator();

        // Every key equal to entity.key is removed through the key set iterator.
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (entity.key.equals(key)) {
                iterator.remove();
            }
        }
    }


    /**
     * Returns the same entity it was given; when a cache exists for its page, restoreState is
     * applied to it first. RealTimeBIManager uses this when a key is already cached.
     */
    public AnalyticsEntity updateEntry(AnalyticsEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.pageName)) {
            // Do nothing
        } else {
            EntityCache pageEntry = this.pageEntries.get(entity.pageName);

            if (pageEntry != null) {
                pageEntry.restoreState(entity);
            }
        }
        return entity;
    }

    /**
     * 添加页面延时
     */
    public void addPageDelayTime(String key, int delay) {
        // The delay is stored in seconds and replaces any earlier value, so addPageDelayTime(name,
        // 3) later yields 3000 ms.
        if (delayTimes == null) {
            delayTimes = new HashMap<>();
        }
        delayTimes.put(key, delay);
        LogUtils.info(TAG, "  addPageDelayTime key：" + key + " delayTime:" + delay);
    }

    /**
     * 添加View节点
     */
    public void addObjectEntry(AnalyticsEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.pageName)) {
            // Do nothing
        } else {
            // A cache is created on the first entity for a name and reused afterwards.
            EntityCache cache = this.objectEntries.get(entity.pageName);
            if (cache == null) {
                cache = new EntityCache();
                this.objectEntries.put(entity.pageName, cache);
            }
            cache.addEntity(entity);
        }
    }

    /**
     * 添加页面到暂停监测队列
     */
    public void addPausedPage(String pageName) {
        if (!this.pausedPages.contains(pageName)) {
            this.pausedPages.add(pageName);
        }
    }

    public void addTrackedPage(String pageName) {
        // Make sure tracked pages is not contain page already
        if (!this.allowedPages.contains(pageName)) {
            this.allowedPages.add(pageName);
        }
    }

    /**
     * 添加界面记录（录入监测）
     */
    public void addPageEntry(AnalyticsEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.pageName)) {
            // Do nothing
        } else {
            // Always builds a new cache holding only this entity, replacing any earlier cache for
            // the page and dropping its entries; RealTimeBIManager calls this only when no cache
            // exists.
            EntityCache cache = new EntityCache();
            cache.addEntity(entity);
            this.pageEntries.put(entity.pageName, cache);
        }
    }

    /**
     * 移除某个dialog关联的View
     */
    public void removeObjectEntries(Object hashCode) {
        if (hashCode == null) {
            return;
        }

        try {
            // The key is the decimal string of the argument's hashCode, e.g. 1234 becomes "1234";
            // only entities flagged isDialog are removed, and exceptions are printed and
            // swallowed.
            EntityCache cache = this.objectEntries.get("" + hashCode.hashCode());

            if (cache != null) {
                Map<String, AnalyticsEntity> temp = cache.getEntities();

                Set<String> keys = temp.keySet();
                Iterator<String> iterator = keys.iterator();

                while (iterator.hasNext()) {
                    AnalyticsEntity nextEntity = temp.get(iterator.next());
                    if (nextEntity.isDialog) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据TAG移除dialog关联的View
    public void removeObjectEntriesByTag(Object hashCode, String TAG) {
        if (TAG == null) {
            return;
        }

        try {
            // Walks every object cache but acts only on the one whose key equals the argument's
            // hashCode string.
            for (Map.Entry<String, EntityCache> objEntry : this.objectEntries.entrySet()) {
                //根据key进行比对
                if (!objEntry.getKey().equals("" + hashCode.hashCode())) {
                    continue;
                }

                EntityCache cache = objEntry.getValue();

                if (cache == null) {
                    continue;
                }

                Map<String, AnalyticsEntity> temp = cache.getEntities();

                Set<String> keys = temp.keySet();
                Iterator<String> iterator = keys.iterator();

                while (iterator.hasNext()) {
                    AnalyticsEntity entity = temp.get(iterator.next());

                    //判断是否是dialog类型
                    if (entity.isDialog) {
                        // Dialog entities without a tag are kept; the rest are removed when their
                        // tag contains the given TAG.
                        if (entity.tag == null) {
                            continue;
                        }

                        if (entity.tag.contains(TAG)) {
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义页面统计
     */
    public void flushPage(String pageName) {
        // Only pages with a cache are flushed; each entity is dispatched in map iteration order,
        // whatever its exposure state.
        if (StringUtils.isNotEmpty(pageName) &&
                this.pageEntries.containsKey(pageName)) {
            EntityCache cache = this.pageEntries.get(pageName);
            Map<String, AnalyticsEntity> entities = cache.getEntities();

            Iterator<String> iterator = entities.keySet().iterator();
            String key;

            while (iterator.hasNext()) {
                key = iterator.next();
                AnalyticsEntity entity = entities.get(key);

                //触发事件 由后续操作
                EventDispatcher.getInstance().dispatch(entity);
            }
        }
    }

    /**
     * 获取一个页面的暂停延时时间
     */
    public long getActivityDelayTime(Activity act) {

        if (act == null) {
            return 0;
        } else {
            // Activities are keyed by simple class name, so two activities with the same simple
            // name share one delay.
            String pageName = act.getClass().getSimpleName();
            return getDelayTime(pageName);
        }
    }

    public long getFragmentDelayTime(Fragment fragment) {

        if (fragment == null) {
            return 0;
        }
        String pageName = fragment.getClass().getSimpleName();
        long delay = getDelayTime(pageName);
        // A zero result means no fragment delay is configured (or one was set to 0), so the host
        // activity's delay is used; a fragment without an activity gets 0 through the null check.
        if (delay != 0) {
            return delay;
        }
        return getActivityDelayTime(fragment.getActivity());//没有配置，取宿主activity的配置

    }


    public int countObjectEntries() {
        return countEntries(this.objectEntries);
    }

    /**
     * Returns the live map itself, so changes made by callers change the registry.
     */
    public ConcurrentHashMap<String, EntityCache> getPageEntries() {
        return this.pageEntries;
    }

    public int countPageEntries() {
        return countEntries(this.pageEntries);
    }


    /**
     * 判断一个新节点是否包含在PageMap
     */
    public boolean containsObjectEntry(AnalyticsEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.pageName)) {
            return false;
        }

        // Object entities are looked up by pageName, and the result is true only when that cache
        // holds the entity's key.
        EntityCache cache = this.objectEntries.get(entity.pageName);
        if (cache == null) {
            return false;
        }

        Map<String, AnalyticsEntity> temp = cache.getEntities();

        if (temp != null) {
            return temp.containsKey(entity.key);
        } else {
            return false;
        }
    }

    /**
     * 是否是禁止监测的页面
     */
    public boolean isBlockedPage(String pageName) {
        if (this.blockedPages != null) {
            return this.blockedPages.contains(pageName);
        } else {
            return false;
        }
    }

    /**
     * 判断该页面是否被监测
     */
    public boolean isTrackedPage(String pageName) {
        // Tracking is opt-in: only names added through addTrackedPage count, and an empty name is
        // never tracked.
        if (StringUtils.isEmpty(pageName)) {
            return false;
        } else {
            return this.allowedPages.contains(pageName);
        }
    }


    public EntityCache getPageEntry(AnalyticsEntity entity) {
        if (entity == null || StringUtils.isEmpty(entity.pageName)) {
            return null;
        } else {
            return this.pageEntries.get(entity.pageName);
        }
    }

    /**
     * 是否暂停监测的页面
     */
    public boolean isPausedPage(String pageName) {
        if (StringUtils.isEmpty(pageName)) {
            return false;
        } else {
            return this.pausedPages.contains(pageName);
        }
    }

    public void removeBlockedPage(String pageName) {
        if (this.blockedPages != null) {
            this.blockedPages.remove(pageName);
        }
    }

    public void removeTrackedPage(String pageName) {
        if (this.allowedPages != null) {
            this.allowedPages.remove(pageName);
        }
    }

    /**
     * [页面级别]
     * 添加到禁止监测的页面，并移除该页面的监测记录
     */
    public void blockPage(String pageName) {
        // Blocking drops the page's cache but does not remove it from the allowed set, so
        // isTrackedPage can still return true for a blocked page.
        if (!this.blockedPages.contains(pageName)) {
            this.blockedPages.add(pageName);
        }

        if (this.pageEntries.containsKey(pageName)) {
            this.pageEntries.remove(pageName);
        }
    }
}
