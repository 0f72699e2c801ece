/*
 * Singleton exposure manager that decides exposure as positions or visibility change. exposeEntity
 * checks that the page is tracked and asks ExposureChecker about visibility before changing the
 * entity's exposed flag through setExposed, which reports true only on an actual change.
 * updateVisibleRange keeps a pending list per page name and carries exposure state over when an
 * entity with the same key is re-added. It then marks each listed item exposed or hidden by
 * whether its position falls in the first/last visible range carried by the entity. registerEntity
 * stores scanned entities in PageManager's page cache.
 */
package com.quavolix.wukong.exposure;

import android.view.View;

import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.store.EntityCache;
import com.quavolix.wukong.util.BiViewUtil;
import com.quavolix.wukong.util.ExposureChecker;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RealTimeBIManager extends AbstractBIManager {
    private static final String TAG = "RealTimeBIManager";

    private static RealTimeBIManager instance;

    public synchronized static RealTimeBIManager getInstance() {
        if (instance == null) {
            instance = new RealTimeBIManager();
        }
        return instance;
    }

    /**
     * Last visible range set by updateVisibleRange; one pair for all pages, and -1 before the
     * first call.
     */
    private int firstVisiblePos = -1;
    private int lastVisiblePos = -1;

    /**
     * Page name to the entities seen by updateVisibleRange that are still in range or still
     * pending.
     */
    private Map<String, List<AnalyticsEntity>> pendingQueues;

    public RealTimeBIManager() {
        pendingQueues = new HashMap<>();
    }

    @Override
    public boolean isBlocked(AnalyticsEntity entity) {
        return false;
    }

    /**
     * Reports true only on a transition. Exposing a not-yet-exposed entity records exposeTime and
     * calls exposureListener.onExposed, and hiding an exposed one records hideTime. Repeating the
     * current state reports false, so change listeners fire once per change.
     */
    private void setExposed(boolean isExposed, AnalyticsEntity entity, ResultCallback callback) {
        Boolean success = true;
        Boolean fail = false;
        if (isExposed) {
            if (!entity.exposed) {
                LogUtils.debug(TAG,"可见了，曝光："+entity.position);
                entity.exposed = true;
                entity.exposeTime = System.currentTimeMillis();

                // 回调曝光接口
                if (callback != null) callback.onResult(success);
                if (entity.exposureListener != null) {
                    entity.exposureListener.onExposed(entity.tag, entity);
                }
            } else {
                if (callback != null) callback.onResult(fail);
            }
        } else {
            if (entity.exposed) {
                LogUtils.debug(TAG,"不可见了，曝光："+entity.position);
                entity.hideTime = System.currentTimeMillis();
                entity.exposed = false;
                if (callback != null) callback.onResult(success);
            } else {
                if (callback != null) callback.onResult(fail);
            }
        }
    }



    @Override
    public boolean isVisibleEnough(AnalyticsEntity entity) {
        return false;
    }

    @Override
    public boolean canExpose(AnalyticsEntity entity) {
        return true;
    }

    @Override
    public void exposeEntity(final AnalyticsEntity entity, final ResultCallback callback) {
        // An untracked page reports false at once, without any visibility check.
        if (!PageManager.getInstance().isTrackedPage(entity.pageName)) {
            if(callback!=null)
                callback.onResult(false);
            return;
        }
        ExposureChecker.checkVisibility(entity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The checker's result must be a Boolean. Tracking is checked again inside the
                // callback, and the outcome goes to setExposed together with the caller's
                // callback.
                boolean isTrackedPage = (Boolean) result;
                boolean isExposure = entity != null && PageManager.getInstance().isTrackedPage(entity.pageName) &&
                        isTrackedPage &&
                        ExposureChecker.isVisible(entity);
                setExposed(isExposure, entity, callback);
            }
        });
    }



    @Override
    public void hideEntity(AnalyticsEntity entity, ResultCallback callback) {
        // A null or not-yet-exposed entity gets no callback at all, unlike setExposed, which would
        // report false.
        if (entity!=null && entity.exposed) {
            entity.hideTime = System.currentTimeMillis();
            entity.exposed = false;

            if(callback!=null)
                callback.onResult(true);
        }
    }

    @Override
    public void clearQueue(String key) {
        super.clearQueue(key);
        // Only the pending list for the key is dropped.
        if(pendingQueues.containsKey(key)) {
            pendingQueues.remove(key);
        }
    }

    @Override
    public boolean registerEntity(AnalyticsEntity entity) {
        BiViewUtil.clearExposureStyle(entity);
        // 添加扫描到的view 加入到页面的缓存中
        EntityCache pageEntry = PageManager.getInstance().getPageEntry(entity);
        if (pageEntry == null) {
            PageManager.getInstance().addPageEntry(entity);
        } else {
            // For a key already cached, updateEntry first restores the cached state into the new
            // entity; a new key is added as is.
            pageEntry.addEntity(pageEntry.hasEntity(entity.key) ?
                    PageManager.getInstance().updateEntry(entity) : entity);
        }
        return true;
    }

    @Override
    public void updateVisibleRange(View view, AnalyticsEntity entity) {
        super.updateVisibleRange(view, entity);
        try{
            // The visible range comes from the entity's own fields; the view argument is only
            // passed to the base method, which does nothing.
            this.firstVisiblePos = entity.firstVisiblePos;
            lastVisiblePos = entity.lastVisiblePos;
            LogUtils.info(TAG, "当前可见区域为：firstVisiblePos："+this.firstVisiblePos+"lastVisiblePos："+lastVisiblePos);
            if(!pendingQueues.containsKey(entity.pageName)){
                //此页面没在队列中
                List<AnalyticsEntity> list=new ArrayList<>();
                list.add(entity);
                pendingQueues.put(entity.pageName,list);
                LogUtils.info(TAG, "该页面未加入队列，执行加入："+entity.position+" list.size:"+list.size());
            }else {
                List<AnalyticsEntity> list=pendingQueues.get(entity.pageName);
                AnalyticsEntity analyticsEntity=null;
                for (AnalyticsEntity analyticsEntity1:list){
                    // Keys are compared ignoring case, and the last match in the list wins.
                    if(analyticsEntity1.key.equalsIgnoreCase(entity.key)){
                        analyticsEntity=analyticsEntity1;
                    }
                }
                if(analyticsEntity!=null){
                    //队列中有相同的，更新暴光情况，然后remove
                    list.remove(analyticsEntity);
                    //保存曝光状态
                    entity.exposed=analyticsEntity.exposed;
                    entity.exposeTime=analyticsEntity.exposeTime;
                    entity.exposureState=analyticsEntity.exposureState;
                    entity.exposureData=analyticsEntity.exposureData;
                    //add
                    list.add(entity);
                    LogUtils.info(TAG, "该页面已加入队列，且已加入list，执行更新："+entity.position+" list.size:"+list.size());
                }else {
                    list.add(entity);
                    LogUtils.info(TAG, "该页面已加入队列，但未加入list，执行加入："+entity.position+" list.size:"+list.size());
                }
            }
            //根据所有的view的位置，判断是否可见，得到可见的
            //释放其他的暴光

            final Iterator<AnalyticsEntity> iterator=pendingQueues.get(entity.pageName).iterator();
            while (iterator.hasNext()){
                final AnalyticsEntity item=iterator.next();
                // The range is inclusive: with first 3 and last 7, positions 3 to 7 are treated as
                // visible and 8 as hidden.
                if(item.position>=this.firstVisiblePos&&item.position<=lastVisiblePos){
                    //可见了，曝光，如果偏移量为0可以直接设置已曝光
                    if(entity.exposureOffset<=0){
                        setExposed(true,item, new ResultCallback() {
                            @Override
                            public void onResult(Object resut) {
                                if ((Boolean) resut) {
                                    if (item.exposureCallback != null) {
                                        item.exposureCallback.onExposureChanged(true, item.tag, item.getParams());
                                    }
                                    if (item.exposureListener != null) {
                                        item.exposureListener.onExposureChanged(true, item.tag, item.getParams());
                                    }
                                }
                            }
                        });
                        continue;
                    }
                    ExposureChecker.checkVisibilityDetail(item,new ResultCallback(){
                        @Override
                        public void onResult(Object result) {
                            // The detailed check delivers an Object array whose first element is a
                            // Boolean.
                            boolean isExposure=(Boolean) ((Object[])result)[0];
                            boolean isTrackedPage= item!=null&&
                                    isExposure&&
                                    ExposureChecker.isVisible(item);
                            setExposed(isTrackedPage,item, new ResultCallback() {
                                @Override
                                public void onResult(Object resut) {
                                    if ((Boolean) resut) {
                                        if (item.exposureCallback != null) {
                                            item.exposureCallback.onExposureChanged(true, item.tag, item.getParams());
                                        }
                                        if (item.exposureListener != null) {
                                            item.exposureListener.onExposureChanged(true, item.tag, item.getParams());
                                        }
                                    }
                                }
                            });

                        }
                    });
                } else {
                    //不可见了，取消曝光
                    setExposed(false,item, new ResultCallback() {
                        @Override
                        public void onResult(Object resut) {
                            if ((Boolean) resut) {
                                if (item.exposureCallback != null) {
                                    item.exposureCallback.onExposureChanged(false, item.tag, item.getParams());
                                }
                                if (item.exposureListener != null) {
                                    item.exposureListener.onExposureChanged(false, item.tag, item.getParams());
                                }
                            }

                            iterator.remove();
                        }
                    });
                }
            }
        }catch (Exception e){
            // Any exception during the update is printed and swallowed, so this method never
            // throws to its caller.
            e.printStackTrace();
        }


    }
}
