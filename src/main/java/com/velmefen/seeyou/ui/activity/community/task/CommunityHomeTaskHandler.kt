/*
 * Drives one home-feed browsing task from community page, tab and feed events. The task is created
 * once in init as a QuavolixHomeTask. Most callbacks log and then call start or pause on it. The
 * tab callbacks also show or hide the task's float view. Every call goes through homeTask?, so a
 * null task turns each event into logging only.
 */
package com.velmefen.seeyou.ui.activity.community.task

import com.oblatia.sdk.core.LogUtils

/**
 *
 * @ClassName [社区首页任务处理类]
 */
class CommunityHomeTaskHandler : HomeTaskCallback {
    /**
     * Replaced on every createTask call. The previous task is dropped without being paused.
     */
    var homeTask: HomeTask? = null

    /**
     * Runs after the property initializer, so homeTask already holds a task before any callback
     * can fire.
     */
    init {
        // 处理首页的任务
        createTask("community_home_feeds", 0)
    }

    /**
     * 1、切换tab，并且当前属于吸顶的条件  首页的浏览任务开启
     */
    override fun onChangeTab() {
        LogUtils.log(
            CommunityTaskManager.getLogTag(),
            "===首页任务===切换tab==并且当前属于吸顶的条件==需要处理开始首页的浏览任务===执行了changeTab=="
        )
        // The ceiling condition in the KDoc is not checked here. The caller must only invoke this
        // when it holds.
        homeTask?.start()
    }

    /**
     * 2、满足进入社区的页面=首页的浏览任务的启动
     */
    override fun onEnterCommunity() {
        LogUtils.log(CommunityTaskManager.getLogTag(), "==首页任务===满足进入社区的页面==执行enterCommunityPage====")
        homeTask?.start()
    }

    /**
     * 3、从首页进入社区的页面，又回到首页时继续开启任务
     */
    override fun onReturnHome() {
        LogUtils.log(
            CommunityTaskManager.getLogTag(),
            "===从首页进入社区的页面，又回到首页的场景 如果任务有开启的情况，需要继续开启任务==执行fromCommunityPageGoBackHome=="
        )
        homeTask?.start()
    }

    /**
     * 创建首页浏览的任务
     */
    override fun createTask(name: String, type: Int) {
        // Type 0 is what init passes; this class never reads the type itself.
        homeTask = QuavolixHomeTask(name, type)
    }

    /**
     * 4、未吸顶的情况下，暂停首页的浏览任务
     */
    override fun onFeedsUncelled() {
        // Passing false keeps the float view visible. The plain pause() calls in onLeaveHomeTab
        // and onExitCommunity use the interface default, needHideFloatView = true.
        LogUtils.log(CommunityTaskManager.getLogTag(), "===首页任务===未吸顶的情况下，暂停任务==执行feedsExitCelling===")
        // 退出吸顶，不需要隐藏悬浮窗
        homeTask?.pause(false)
    }

    /**
     * 9、从其他的首页切换到首页==如果之前是悬浮任务的话，需要继续显示之前的任务
     */
    override fun onEnterHomeTab() {
        // The widget is shown first in every case; showFlowView itself returns early without a
        // valid task. The task is then restarted only if it is paused and
        // CommunityTaskManager.isTabVisible() is true, so an already started task gets no second
        // start.
        LogUtils.log(
            CommunityTaskManager.getLogTag(),
            "=从其他的首页切换到首页==如果之前是挂件任务的话，那么需要判断显示挂件==="
        )
        //根据条件显示挂件
        homeTask?.getFlowViewImpl()?.showFlowView()
        // 当前是从其他的Tab切换到首页，那么需要先判断是否暂停了首页的浏览任务
        if (homeTask?.isPause() == true) {
            // 在判断首页是否是吸顶的ui状态先
            if (CommunityTaskManager.isTabVisible()) {
                LogUtils.log(
                    CommunityTaskManager.getLogTag(),
                    "===从其他的首页切换到首页，这时候首页是吸顶的状态下，如果首页tab任务是暂停状态的话，需要开启首页的任务====执行==changeEnterHomeTab"
                )
                homeTask?.start()
            }
        }
    }

    /**
     * 10、fetch首页任务
     */
    override fun fetchHomeTask(): HomeTask? = homeTask

    /**
     * 11、从首页的tab，切换到其他的Tab==如果首页任务是开启的状态，需要暂停首页的任务
     */
    override fun onLeaveHomeTab() {
        // 如果首页任务是开启的状态
        if (homeTask?.isStart() == true) {
            // Pausing happens only for a started task, but the widget is hidden whether or not the
            // task was started.
            LogUtils.log(
                CommunityTaskManager.getLogTag(), "===从首页的tab，切换到其他的Tab==" +
                        "如果首页任务是开启的状态，需要暂停首页的任务=="
            )
            // 需要暂停任务
            homeTask?.pause()
        }
        // hideFlowView drops its view reference, so the next onEnterHomeTab rebuilds the widget
        // through initFlowView.
        LogUtils.log(CommunityTaskManager.getLogTag(), "===从首页的tab，切换到其他的Tab====如果有挂件显示的时候要隐藏挂件===")
        //隐藏挂件
        homeTask?.getFlowViewImpl()?.hideFlowView()
    }

    /**
     * 5、吸顶的时候往下滑动，开启首页的浏览任务
     */
    override fun onFeedsCelling() {
        LogUtils.log(CommunityTaskManager.getLogTag(), "===首页任务===吸顶的时候往下滑动，需要处理首页的浏览任务==执行feedsCelling=")
        homeTask?.start()
    }

    /**
     * 6、滑动首页Feeds流，需要处理自动开启
     */
    override fun onScrollFeeds() {
        LogUtils.log(CommunityTaskManager.getLogTag(), "===首页任务==滑动首页Feeds流===执行了scrollFeeds===")
        // Called on each scroll event, so start runs repeatedly while the user scrolls.
        homeTask?.start()
    }

    /**
     * 7、点击了首页feeds流的内容==开启首页浏览的任务
     */
    override fun onClickFeedsItem() {
        LogUtils.log(CommunityTaskManager.getLogTag(), "==首页任务===点击了首页feeds流的内容===执行了clickFeedsItem===")
        homeTask?.start()
    }

    /**
     * 8、满足退出社区的页面
     */
    override fun onExitCommunity() {
        // The default pause() also hides the float view, unlike onFeedsUncelled.
        LogUtils.log(
            CommunityTaskManager.getLogTag(),
            "===首页任务==满足退出社区的页面==执行exitCommunityPage===="
        )
        // 暂停首页的浏览任务
        homeTask?.pause()
    }
}
