/*
 * Central entry point for membership subscriptions. It places purchase orders, refreshes and
 * cancels membership rights, checks payment status, and answers local questions about membership,
 * A/B experiment membership and a no-ad toast schedule. Requests go through SubscribeFetcher, and
 * SubscribeStore turns each HttpResult into a model; the store also holds the cached rights and
 * the preferences used for flags and counters. Each async operation sends its request in
 * AsyncTaskHelper's onExcute, replies through the caller's callback in onFinish, and records trace
 * points with SubscribeTraceController. A rights refresh notifies the registered
 * RightsChangeListeners and may mark the user for a forced A/B hit, which resolveAbHit then
 * honours.
 */
package com.oblatia.framework.ui.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.oblatia.app.common.abtest.AbTestManager;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.subscribe.event.ForceFixAbEvent;
import com.oblatia.framework.ui.subscribe.callback.BuyCallback;
import com.oblatia.framework.ui.subscribe.callback.BuyStatusCallback;
import com.oblatia.framework.ui.subscribe.callback.RightsCallback;
import com.oblatia.framework.ui.subscribe.listener.RightsChangeListener;
import com.oblatia.framework.ui.subscribe.listener.RightsListener;
import com.oblatia.framework.ui.subscribe.model.AbTestResult;
import com.oblatia.framework.ui.subscribe.model.BuyParams;
import com.oblatia.framework.ui.subscribe.model.BuyStatus;
import com.oblatia.framework.ui.subscribe.model.CancelResult;
import com.oblatia.framework.ui.subscribe.model.OrderInfo;
import com.oblatia.framework.ui.subscribe.model.OrderResult;
import com.oblatia.framework.ui.subscribe.model.PayEvent;
import com.oblatia.framework.ui.subscribe.model.RightsChangeEvent;
import com.oblatia.framework.ui.subscribe.model.SubscribeModel;
import com.oblatia.framework.ui.subscribe.util.SubscribeTraceController;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements SubscribeLauncher through launch, hidePayDialog and showPayDialog; the other public
 * methods are called directly on the shared instance.
 */
public class SubscribeManager implements SubscribeLauncher {

    private static final String TAG = "SubscribeSDK";
    /**
     * Shared instance returned by getInstance; it stays null until the first call.
     */
    private static SubscribeManager instance;
    /**
     * Cached outcome of resolveAbHit: abHit and abExpId hold the last result, and abChecked turns
     * true after the first resolve, so later calls without needAbCheck reuse the cached values
     * instead of reading the experiments again.
     */
    private boolean abHit = false;
    private String abExpId = "";
    private boolean abChecked = false; // 是否检测过AB数据


    /**
     * Both helpers stay null until first use, so always reach them through getOrderHelper and
     * getRightsHelper.
     */
    private SubscribeFetcher orderHelper;
    private SubscribeStore rightsHelper;
    /**
     * Receives rights refreshes from hidePayDialog. The constructor adds the web-view forwarder
     * first, so it runs before any listener registered later.
     */
    private List<RightsChangeListener> rightsChangeListeners = new ArrayList<>();
    
    // 权益监听器集合
    private List<RightsListener> rightsListeners = new ArrayList<>();

    /**
     * Joined directly to the real user id to form a per-user preference key; for example, user id
     * 42 gives force_fix_ab42. isForceFixAb reads this key and markForceFixAb writes it.
     */
    private final String forceFixKeyPrefix = "force_fix_ab";

    /**
     * Creates the shared instance under the class lock, so concurrent first calls get the same
     * object. The constructor is public, so an instance built directly has its own state and its
     * own default listener.
     */
    public static SubscribeManager getInstance() {
        synchronized (SubscribeManager.class) {
            if (instance == null) {
                instance = new SubscribeManager();
            }
            return instance;
        }
    }

    public SubscribeManager() {
        registerDefaultRightsListener();
    }

    /**
     * Built on first use with the context from AppContextHolder, then reused for every request.
     */
    private SubscribeFetcher getOrderHelper() {
        if (orderHelper == null) {
            orderHelper = new SubscribeFetcher(AppContextHolder.getContext());
        }
        return orderHelper;
    }


    /**
     * Built on first use with the same context. The same store serves rights lookups, result
     * parsing and the preferences behind the force-fix and toast keys.
     */
    private SubscribeStore getRightsHelper() {
        if (rightsHelper == null) {
            rightsHelper = new SubscribeStore(AppContextHolder.getContext());
        }
        return rightsHelper;
    }

    /**
     * Returns true, so the not-logged-in branches in launch, hidePayDialog, cancelAutoOrder,
     * checkBuyStatus, getOrderInfo and hasOrder are not taken.
     */
    private boolean isLoggedIn() {
        // 登录校验固定通过
        return true;
    }

    /**
     * Calls the listeners in registration order. An exception from one listener is printed and the
     * loop continues with the next.
     */
    private void notifyRightsChangeListeners(RightsChangeEvent event) {
        for (RightsChangeListener listener : rightsChangeListeners) {
            try {
                listener.onRightsChange(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the viptest experiment alias and reports a hit only when its is_show variable equals
     * 1. A missing alias, missing vars or a missing is_show key all give no hit and an empty id.
     */
    private AbTestResult checkVipAb() {
        boolean abHit = false;
        String expId = "";

        // vip Ab实验命中判断
        ABTestBean.ABTestAlias abValue = AbTestManager.getAlias(AppContextHolder.getContext(), "viptest");
        if (abValue == null) {
            LogUtils.d(TAG, "没命中实验");
        } else {

            HashMap<String, Object> vars = abValue.getVars();
            if (vars != null && vars.containsKey("is_show")) {
                Object intValueObj = vars.get("is_show");
                int is_show = 0;
                // is_show may come as a Double, Integer or String, and each is converted to int;
                // for example, 1.0 becomes 1. Any other type keeps 0, which counts as no hit.
                if (intValueObj instanceof Double) {
                    is_show = ((Double) intValueObj).intValue();
                } else if (intValueObj instanceof Integer) {
                    is_show = ((Integer) intValueObj).intValue();
                } else if (intValueObj instanceof String) {
                    is_show = StringUtils.toInt((String) intValueObj);
                }

                if (is_show == 1) {
                    //命中实验
                    LogUtils.i(TAG, "命中实验");
                    // The experiment id joins exp_id and group_id with a dash; for example, 12 and
                    // 34 give 12-34.
                    expId = abValue.exp_id + "-" + abValue.group_id;
                    abHit = true;
                } else {
                    LogUtils.i(TAG, "没命中实验3");
                }
            } else {
                LogUtils.i(TAG, "没命中实验2");
            }
        }

        return new AbTestResult(abHit, expId);
    }

    /**
     * Same check as checkVipAb, run on the viptest_baby alias.
     */
    private AbTestResult checkVipBabyAb() {
        boolean abHit = false;
        String expId = "";

        // vip Ab实验命中判断
        ABTestBean.ABTestAlias abValue = AbTestManager.getAlias(AppContextHolder.getContext(), "viptest_baby");
        if (abValue == null) {
            LogUtils.d(TAG, "没命中实验");
        } else {

            HashMap<String, Object> vars = abValue.getVars();
            if (vars != null && vars.containsKey("is_show")) {
                Object intValueObj = vars.get("is_show");
                int is_show = 0;
                if (intValueObj instanceof Double) {
                    is_show = ((Double) intValueObj).intValue();
                } else if (intValueObj instanceof Integer) {
                    is_show = ((Integer) intValueObj).intValue();
                } else if (intValueObj instanceof String) {
                    is_show = StringUtils.toInt((String) intValueObj);
                }

                if (is_show == 1) {
                    //命中实验
                    LogUtils.i(TAG, "命中实验");
                    expId = abValue.exp_id + "-" + abValue.group_id;
                    abHit = true;
                } else {
                    LogUtils.i(TAG, "没命中实验3");
                }
            } else {
                LogUtils.i(TAG, "没命中实验2");
            }
        }

        return new AbTestResult(abHit, expId);
    }

    /**
     * Same check as checkVipAb, run on the viptest_pregnancy alias.
     */
    private AbTestResult checkVipPregnancyAb() {
        boolean abHit = false;
        String expId = "";

        // vip Ab实验命中判断
        ABTestBean.ABTestAlias abValue = AbTestManager.getAlias(AppContextHolder.getContext(), "viptest_pregnancy");
        if (abValue == null) {
            LogUtils.d(TAG, "没命中实验");
        } else {

            HashMap<String, Object> vars = abValue.getVars();
            if (vars != null && vars.containsKey("is_show")) {
                Object intValueObj = vars.get("is_show");
                int is_show = 0;
                if (intValueObj instanceof Double) {
                    is_show = ((Double) intValueObj).intValue();
                } else if (intValueObj instanceof Integer) {
                    is_show = ((Integer) intValueObj).intValue();
                } else if (intValueObj instanceof String) {
                    is_show = StringUtils.toInt((String) intValueObj);
                }

                if (is_show == 1) {
                    //命中实验
                    LogUtils.i(TAG, "命中实验");
                    expId = abValue.exp_id + "-" + abValue.group_id;
                    abHit = true;
                } else {
                    LogUtils.i(TAG, "没命中实验3");
                }
            } else {
                LogUtils.i(TAG, "没命中实验2");
            }
        }

        return new AbTestResult(abHit, expId);
    }


    /**
     * Forwards every rights change to each cached web view as the onRightsChange bridge event with
     * an empty payload. The inner catch lets the remaining views still receive the event when one
     * fails; the outer catch covers fetching the list.
     */
    private void registerDefaultRightsListener() {
        addRightsChangeListener(new RightsChangeListener() {
            @Override
            public void onRightsChange(RightsChangeEvent event) {

                try {
                    LogUtils.d(TAG, "==>监听权益变化发给H5");
                    List<CustomWebView> list = ProtocolUIManager.getInstance().getCacheWebView();
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(list.get(i), "onRightsChange", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }




    
    /**
     * 通知所有权益监听器权益变化
     */
    public void notifyRightsListeners(PayEvent payEvent) {
        // Each listener runs inside its own try, so a listener that throws does not stop the later
        // ones.
        for (RightsListener listener : rightsListeners) {
            try {
                listener.onRightsChanged(payEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //--------------------------------- Method --------------------------------------------------//

    /**
     * 判断会员是否过期
     */
    public boolean isVipExpired() {
        // Returns the store's isVip() value unchanged. hidePayDialog's onFinish treats true, like
        // hasRights(), as a sign that the user holds membership.
        boolean isExpired = getRightsHelper().isVip();
        return isExpired;
    }

    public boolean isAbHit() {
        // Uses the cached experiment result when one exists, but still applies the force-fix flag;
        // see resolveAbHit.
        return resolveAbHit(false);
    }


    public boolean isRightsActive() {
        // Returns SubscribeStore.hasRights() unchanged.
        boolean isExpired = getRightsHelper().hasRights();
        return isExpired;
    }

    /**
     * 移除权益监听器
     * 
     * @param listener 权益监听器
     */
    public void removeRightsListener(RightsListener listener) {
        // The null and contains checks make removing a null or unregistered listener do nothing.
        if (listener != null && rightsListeners.contains(listener)) {
            rightsListeners.remove(listener);
        }
    }

    public void removeRightsChangeListener(RightsChangeListener listener) {
        if (listener != null && rightsChangeListeners.contains(listener)) {
            rightsChangeListeners.remove(listener);
        }
    }

    /**
     * needAbCheck forces a fresh read of all three experiments; without it they are read only on
     * the first call. The force-fix flag is read on every call, so a flag set after the result was
     * cached still turns a cached miss into a hit.
     */
    public boolean resolveAbHit(boolean needAbCheck) {
        try {
            if (needAbCheck || !abChecked) {
                // 执行AB测试检查
                AbTestResult abResult1 = checkVipAb();
                AbTestResult abResult2 = checkVipPregnancyAb();
                AbTestResult abResult3 = checkVipBabyAb();

                // When several experiments hit, viptest wins, then viptest_pregnancy, then
                // viptest_baby, and only the winner's id is kept.
                if (abResult1.hit || abResult2.hit || abResult3.hit) {
                    abHit = true;
                    if (abResult1.hit) {
                        abExpId = abResult1.expId;
                    } else if (abResult2.hit) {
                        abExpId = abResult2.expId;
                    } else {
                        abExpId = abResult3.expId;
                    }
                } else {
                    abHit = false;
                    abExpId = "";
                }
            }
            // 检查是否需要强制修复AB实验
            if (!abHit && isForceFixAb()) {
                // 强制命中AB实验
                abHit = true;

                // 设置实验ID
                boolean investigate = ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv();
                // The fixed id depends only on whether ConfigManager reports the test environment.
                if (investigate) {
                    abExpId = "1744-5518";
                } else {
                    abExpId = "1407-7342";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set in finally, so even after an exception, later calls without needAbCheck reuse
            // whatever abHit and abExpId hold at that point.
            abChecked = true;
        }

        return abHit;
    }

    public boolean isForceFixAb() {
        // The key is built per real user id, and the flag reads as false when it was never
        // written.
        String forceFixKey = forceFixKeyPrefix + UserManager.getInstance().getRealUserId();
        boolean isForceFixAb = getRightsHelper().getPrefs().getBoolean(forceFixKey, false);
        return isForceFixAb;
    }

    public long getVipStartSource() {
        long startSource = getRightsHelper().getSource();
        return startSource;
    }

    public String getAbExpId() {
        return abExpId;
    }

    /**
     * Writes true under the same per-user key that isForceFixAb reads. Nothing in this class
     * writes false, so once set, every later resolve for that user counts as a hit.
     */
    public void markForceFixAb() {
        String forceFixKey = forceFixKeyPrefix + UserManager.getInstance().getRealUserId();
        boolean isForceFixAb = true;
        getRightsHelper().getPrefs().putBoolean(forceFixKey, isForceFixAb);
    }

    /**
     * 记录会员无广告toast的展示次数或展示时间
     */
    public void recordVipNoAdToastShown() {
        // Records one toast showing against the keys that canShowVipNoAdToast reads. Inside the
        // opening period it increases the count and sets today's flag; after the period it stores
        // the current time. Exceptions are printed and swallowed.
        try {
            LogUtils.d(TAG, "==>setShowVipNoAdToast");

            SubscribeModel vip = getVipInfo();
            // No rights model, or a start time of 0, means nothing is recorded.
            if (vip == null) {
                LogUtils.d(TAG, "---->没有会员信息");
                return;

            }
            long startTime = vip.startTime;
            if (startTime == 0) {
                LogUtils.d(TAG, "---->没有会员开始信息");
                return;
            }
            // 配置中心读取开通天数
            int openVipPeriod = ConfigCenter.getInstance().getConfigInt(AppContextHolder.getContext(), "quavolix_app_setting",
                    "vip_toast_blockad", "openvip_period");

            // A config value of 0 falls back to 14 days, the same default canShowVipNoAdToast
            // uses.
            if (openVipPeriod == 0) {
                // 读取本地默认值
                openVipPeriod = 14;
            }
            Calendar today = (Calendar) Calendar.getInstance().clone();
            Calendar startTimeCalendar = (Calendar) Calendar.getInstance().clone();
            // startTime is in seconds, so it is multiplied by 1000; for example, 1,700,000 seconds
            // becomes 1,700,000,000 ms.
            startTimeCalendar.setTimeInMillis(startTime * 1000); // 获取会员开通时间，转换成毫秒为单位


            // 计算会员开通时间与今天的差距天数
            int day = DateUtils.daysBetween(startTimeCalendar, today);

            // day is the DateUtils.daysBetween count from the start date to today. With the
            // default period, a day value of 13 is inside the period and 14 is not.
            if (day < openVipPeriod) {
                // The count key uses getUserId, whereas the force-fix key uses getRealUserId.
                int count = getRightsHelper().getPrefs().getInt("Before14DaysTotalCount_" + UserManager.getInstance().getUserId(), 0);
                count++;
                // 小于14天直接设置成数字次数
                getRightsHelper().getPrefs().putInt("Before14DaysTotalCount_" + UserManager.getInstance().getUserId(), count);

                // 设置当天是否弹过,多设置一个标记，防止同一天多次弹
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String format1 = format.format(today.getTime());
                // The per-day key puts the yyyy-MM-dd date between the prefix and the user id, so
                // each calendar day starts with no flag.
                getRightsHelper().getPrefs().putBoolean("Before14DaysTotalCount_" + format1 + "_" + UserManager.getInstance().getUserId(), true);

                LogUtils.d(TAG, "---->小于14天，设置展示次数：" + count + " 显示日期为：" + format1);

            } else {
                LogUtils.d(TAG, "---->大于14天，设置标志");
                long currentTime = System.currentTimeMillis();
                // After the period only the latest show time, in milliseconds, is kept;
                // canShowVipNoAdToast measures its cycle from this value.
                getRightsHelper().getPrefs().putLong("After14DaysShowTime_" + UserManager.getInstance().getUserId(), currentTime);

                // 拿出存的展示日期做记录
                if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv()) {
                    // Only in the test environment, logs the date that was just stored.
                    Calendar showtime = (Calendar) Calendar.getInstance().clone();
                    showtime.setTimeInMillis(currentTime);
                    SimpleDateFormat normalDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    LogUtils.d(TAG, "---->大于14天，设置显示日期为：" + normalDateFormat.format(showtime.getTime()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否可以显示会员无广告toast
     *
     * @return
     */
    public boolean canShowVipNoAdToast(boolean hadShowToast) {
        // Decides whether the no-ad toast may show. When hadShowToast is true and the answer is
        // true, it also records the showing itself, so calling recordVipNoAdToastShown for that
        // same showing as well would count it twice.
        try {
            LogUtils.d(TAG, "==>canShowVipNoAdToast");
            int configSwitch = ConfigCenter.getInstance().getConfigInt(AppContextHolder.getContext(), "quavolix_app_setting",
                    "vip_toast_blockad", "switch_blockadtoast");
            // Only a switch value of exactly 1 enables the toast; 0 or any other value returns
            // false.
            if (configSwitch != 1) { // 配置开关没开，不走
                LogUtils.d(TAG, "---->配置开关没开，返回false");
                return false;
            }
            // 配置中心读取开通天数
            int openVipPeriod = ConfigCenter.getInstance().getConfigInt(AppContextHolder.getContext(), "quavolix_app_setting",
                    "vip_toast_blockad", "openvip_period");
            // 配置中心读取开通天数内最多弹几次
            int maxnum = ConfigCenter.getInstance().getConfigInt(AppContextHolder.getContext(), "quavolix_app_setting",
                    "vip_toast_blockad", "openvip_maxday");
            // 配置中心读取 修改后弹窗周期
            int cycleday = ConfigCenter.getInstance().getConfigInt(AppContextHolder.getContext(), "quavolix_app_setting",
                    "vip_toast_blockad", "oldopen_cycleday");


            // 开通天数为0，maxnum为0，cycleday为0，本地写死默认值
            if (openVipPeriod == 0) {
                // 读取本地默认值
                openVipPeriod = 14;
            }
            // Config values of 0 take the local defaults: a 14-day period, 3 shows, and a 7-day
            // cycle.
            if (maxnum == 0) {
                maxnum = 3;
            }
            if (cycleday == 0) {
                cycleday = 7;
            }

            // 读取会员开始时间
            SubscribeModel vip = getVipInfo();
            // No rights model, or a start time of 0, returns false before any counter is read.
            if (vip == null) {
                LogUtils.d(TAG, "---->没有会员信息，返回false");
                return false;
            }
            long startTime = vip.startTime;
            if (startTime == 0) {
                LogUtils.d(TAG, "---->没有会员开始信息，返回false");
                return false;
            }
            Calendar today = (Calendar) Calendar.getInstance().clone();
            Calendar startTimeCalendar = (Calendar) Calendar.getInstance().clone();
            startTimeCalendar.setTimeInMillis(startTime * 1000); // 获取会员开通时间，转换成毫秒为单位

            // 计算会员开通时间与今天的差距天数
            int day = DateUtils.daysBetween(startTimeCalendar, today);
            // Inside the period, the toast is allowed only while the stored count is below maxnum
            // and today's flag is unset. For example, with defaults, day 5 with count 2 and no
            // flag gives true; with hadShowToast the flag is set and the count becomes 3, so the
            // next day stops at the count check.
            if (day < openVipPeriod) {// 配置中心读取值
                LogUtils.d(TAG, "---->小于14天");

                // 当天弹过不能再弹
                int count = getRightsHelper().getPrefs().getInt("Before14DaysTotalCount_" + UserManager.getInstance().getUserId(), 0);
                if (count >= maxnum) { // 先从sp中拿出历史次数 判断是否大于配置值（默认3次）
                    LogUtils.d(TAG, "---->小于14天，次数超过3次，返回false");
                    return false;
                } else {
                    // 【业务处理】：当前天是否弹过
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String format1 = format.format(today.getTime());
                    boolean samedayCount = getRightsHelper().getPrefs().getBoolean("Before14DaysTotalCount_" + format1 + "_" + UserManager.getInstance().getUserId(), false); // 默认false
                    if (samedayCount) {
                        LogUtils.d(TAG, "---->小于14天，当天内已弹过，可以展示，返回false");
                        return false;
                    } else {
                        LogUtils.d(TAG, "---->小于14天，当天内未弹过，可以展示，返回true");
                        if (hadShowToast) {
                            getRightsHelper().getPrefs().putBoolean("Before14DaysTotalCount_" + format1 + "_" + UserManager.getInstance().getUserId(), true);
                            getRightsHelper().getPrefs().putInt("Before14DaysTotalCount_" + UserManager.getInstance().getUserId(), count + 1);
                        }
                        return true;

                    }
                }
            } else {
                LogUtils.d(TAG, "---->大于14天");

                // After the period, a stored time of 0 means the toast was never shown there,
                // which allows it.
                long time = getRightsHelper().getPrefs().getLong("After14DaysShowTime_" + UserManager.getInstance().getUserId(), 0L); // 以时间戳计
                // 是否在配置周期内弹一次
                if (time == 0) { // 默认
                    LogUtils.d(TAG, "---->大于14天,没弹过窗，可以展示，返回true");
                    if (hadShowToast) {
                        getRightsHelper().getPrefs().putLong("After14DaysShowTime_" + UserManager.getInstance().getUserId(), System.currentTimeMillis()); // 存一个标记
                    }
                    return true;// 可以展示
                } else {

                    Calendar showtime = (Calendar) Calendar.getInstance().clone();
                    showtime.setTimeInMillis(time);
                    // 周期内是否弹过 配置中心读取值
                    int cycleDateDiff = DateUtils.daysBetween(showtime, today);
                    // The toast is allowed again once daysBetween from the last show reaches
                    // cycleday. With the default 7, a difference of 6 returns false and a
                    // difference of 7 returns true.
                    if (cycleDateDiff < cycleday) { // 当前天减去存储的日期
                        LogUtils.d(TAG, "---->大于14天,7天内弹过，不可以展示，返回false");
                        return false; // 周期内弹过
                    } else { // 过了配置天数，可以弹
                        LogUtils.d(TAG, "---->大于14天,7天内没弹过，可以展示,返回true");

                        if (hadShowToast) {
                            // 在弹的时候记录
                            long currentTime = System.currentTimeMillis();
                            getRightsHelper().getPrefs().putLong("After14DaysShowTime_" + UserManager.getInstance().getUserId(), currentTime);

                            // 拿出存的展示日期做记录
                            if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv()) {
                                Calendar currentShowTime = (Calendar) Calendar.getInstance().clone();
                                currentShowTime.setTimeInMillis(currentTime);
                                SimpleDateFormat normalDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                LogUtils.d(TAG, "---->大于14天，设置显示日期为：" + normalDateFormat.format(currentShowTime.getTime()));
                            }

                        }
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught, so any failure while reading config or
        // preferences hides the toast.
        return false;
    }

    public SubscribeModel getVipInfo() {
        // Returns whatever the store currently caches; hidePayDialog compares two such snapshots
        // to detect a change.
        SubscribeModel vipInfo = getRightsHelper().getRights();
        return vipInfo;
    }

    /**
     * Looks up the stored rights item for orderNo; hasOrder runs the same lookup and treats null
     * as absent.
     */
    public OrderInfo getOrderInfo(String orderNo) {
        if (!isLoggedIn()) {
            return null;
        }
        OrderInfo orderInfo = getRightsHelper().findRightsItem(orderNo);
        return orderInfo;
    }

    public long getRightsExpireTime() {
        // Returns the store's getStatus() value; getSubscribeType reports the same number.
        long status = getRightsHelper().getStatus();
        return status;
    }

    /** The rights' status, reported as the user's subscribe type. */
    public long getSubscribeType() {
        return getRightsExpireTime();
    }

    public long getRightsStartTime() {
        // Returns the store's getVersion() value.
        long version = getRightsHelper().getVersion();
        return version;
    }


    //--------------------------------- Listener --------------------------------------------------//

    @Override
    public void launch(Context context, BuyParams buyParams, BuyCallback callback) {
        // 处理订单
        LogUtils.d(TAG, "==>handleBuy");
        // 检查网络状态
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Every early exit in launch reports a null result to the callback; this one also
            // shows a toast. The others are a failed login check and a missing product or plan id.
            ToastUtil.show(context, "网络不见了，请检查网络");
            if (callback != null) {
                callback.onBuyResult(null);
            }
            return;
        }

        // 检查登录状态
        if (!isLoggedIn()) {
            LogUtils.i(TAG, "==>handleBuy Fail ! no login");
            if (callback != null) {
                callback.onBuyResult(null);
            }
            return;
        }

        // productId and planId must be non-null; source, scene, extra and extParams are passed to
        // fetchBuy without checks here.
        if (buyParams == null || buyParams.productId == null || buyParams.planId == null) {
            LogUtils.i(TAG, "==>handleBuy Fail ! params is null");
            if (callback != null) {
                callback.onBuyResult(null);
            }
            return;
        }
        // The top activity is captured before the task starts; it hosts the loading dialog and is
        // the activity whose dialog is dismissed later.
        final Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();

        if (buyParams.showLoading) {
            int payChannel = buyParams.payChannel;
            String msg = "";
            // Channel 5 or 4 chooses a connecting message; any other channel shows the dialog with
            // an empty message. Cancelling the dialog leaves the request running.
            if (payChannel == 5) {
                // 支付宝
                msg = "正在连接支付宝...";
            } else if (payChannel == 4) {
                // 微信
                msg = "正在连接微信...";
            }
            ErrorDialogUtil.showLoadingDialog(activity, msg, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 取消忽略
                }
            });
        }
        // 判断是否是更换包月的时候执行的（先调解约，再调下单）
        final boolean isChangedOrder = buyParams.changeOrder == 1;
        LogUtils.d(TAG, "handleBuy isChangedOrder:" + isChangedOrder);

        // changeOrder equal to 1 takes the cancel-then-buy path in the else branch; any other
        // value places the order directly.
        if (!isChangedOrder) {
            AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {

                @Override
                public Object onExcute() {
                    // 先下单
                    HttpResult result = getOrderHelper().fetchBuy(buyParams.productId, buyParams.planId, buyParams.payChannel, buyParams.source, buyParams.scene, buyParams.extra, buyParams.extParams);
                    // Runs on the worker thread; the store turns the HTTP result into an
                    // OrderResult, or null.
                    return getRightsHelper().handleBuysResult(result);
                }

                @Override
                public void onFinish(Object object) {

                    if (object != null) {
                        final OrderResult result = (OrderResult) object;
                        // Success needs both a non-empty payUri and code 0. The pay URI opens in
                        // SubscribeTranscultActivity, which is handed the callback, so the
                        // callback is not called here on success.
                        if (!StringUtils.isEmpty(result.payUri) && result.code == 0) {
                            // 有收银台uri
                            LogUtils.d(TAG, "下发支付uri是：" + result.payUri);
                            SubscribeTranscultActivity.enterActivity(AppContextHolder.getContext(), result.payUri, buyParams, result, callback);
                            // The loading dialog is dismissed one second later, and the return
                            // below skips the immediate dismiss at the end of onFinish.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ErrorDialogUtil.dismissDialog(activity);
                                }
                            }, 1 * 1000);
                            // 下单成功的点(代表唤起收银台，请求接口成功)
                            SubscribeTraceController controller = SubscribeTraceController.Companion.getInstanceLazy();
                            controller.traceBuyError(buyParams, ErrorType.ERROR_OTHER, "rights-order-success", -1, "");
                            return;

                        } else {
                            LogUtils.i(TAG, "==>handleBuy fail , uri is null!!");
                            // 失败点
                            if (result.code > 0 && !StringUtils.isBlank(result.message)) {
                                SubscribeTraceController controller = SubscribeTraceController.Companion.getInstanceLazy();
                                controller.traceBuyError(buyParams, ErrorType.ERROR_LOADING, "rights-order-fails", result.code, result.message);
                            }
                            if (callback != null) {

                                callback.onBuyResult(result);
                            }
                        }

                    } else {
                        // A null result from the store is reported to the callback as null and
                        // traced with code -1.
                        LogUtils.i(TAG, "==>handleBuy fail!!");
                        if (callback != null) {
                            callback.onBuyResult(null);
                        }
                        //下单失败的点
                        SubscribeTraceController controller = SubscribeTraceController.Companion.getInstanceLazy();
                        controller.traceBuyError(buyParams, ErrorType.ERROR_LOADING, "rights-order-fails", -1, "");

                    }
                    // Reached on every failure branch, because the success branch returned above.
                    ErrorDialogUtil.dismissDialog(activity);
                }
            });
        } else {
            AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {

                @Override
                public Object onExcute() {
                    // 先解约
                    HttpResult result = getOrderHelper().cancelAutoOrder(buyParams.cancelOrderNo);
                    // cancelOrderNo names the existing auto-renew order. A null or unsuccessful
                    // CancelResult is traced with its code, or -1, and ends the task with null, so
                    // no new order is placed.
                    CancelResult cancelResult = getRightsHelper().handleCancleAutoOrderResult(result);
                    if (cancelResult == null || !cancelResult.success) {
                        LogUtils.i(TAG, "自动解约失败");
                        SubscribeTraceController controller = SubscribeTraceController.Companion.getInstanceLazy();
                        controller.traceBuyError(buyParams, ErrorType.ERROR_LOADING, "rights-cancel-auto",
                                cancelResult != null ? cancelResult.code : -1, cancelResult != null ? cancelResult.message : "");
                        return null;
                    } else {
                        // 解约成功后
                        boolean unipay_switch = false;
                        try {
                            // After a successful cancel, renew info is polled once a second, up to
                            // maxQueryTime times, before buying. A positive config value replaces
                            // the default, so a config value of 0 gives 15 tries, about 15 seconds
                            // of sleeping on the worker thread.
                            int maxQueryTime = 15;
                            // 读取配置次数，默认15
                            int configNum = ConfigCenter.getInstance().getConfigInt(AppContextHolder.getContext(), "quavolix_app_setting",
                                    "subs_dev_config", "queryrenewinfocount");
                            if (configNum > 0) {
                                maxQueryTime = configNum;
                            }

                            for (int i = 0; i < maxQueryTime; i++) {
                                Thread.sleep(1000);
                                HttpResult infoResult = getOrderHelper().fetchRenewInfo();
                                // 如果成功的话判断是否业务成功
                                if (infoResult == null || !infoResult.isSuccess()) {
                                    LogUtils.i(TAG, "查询renewinfo失败");
                                } else {
                                    try {
                                        String api_result = infoResult.getResult();
                                        LogUtils.d(TAG, "查询renewinfo api_result:" + api_result);
                                        JSONObject jsonObject = new JSONObject(api_result);
                                        int code = jsonObject.optInt("code");
                                        String message = jsonObject.optString("message");
                                        // The cancel counts as confirmed when code is 0 and data
                                        // is missing or has no renew_at; any other response keeps
                                        // the loop polling.
                                        JSONObject dataJObject = jsonObject.optJSONObject("data");
                                        // code 为 0 且 data 为空或不含 renew_at 时视为解约成功
                                        if (code == 0 && (dataJObject == null || !dataJObject.has("renew_at"))) {
                                            // 解约成功
                                            unipay_switch = true;
                                            LogUtils.d(TAG, "查询renewinfo 解约成功");
                                            break;
                                        }

                                    } catch (Exception e) {
                                        // A parse error is also taken as confirmation and stops
                                        // the polling.
                                        e.printStackTrace();
                                        // 移除成功，但是解约成功
                                        unipay_switch = true;
                                        LogUtils.d(TAG, "查询renewinfo 移除，但解约成功");
                                        break;
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The new order is placed only after confirmation. If the tries run out, a
                        // toast is shown and the task returns null.
                        if (unipay_switch) {
                            HttpResult buyResult = getOrderHelper().fetchBuy(buyParams.productId, buyParams.planId, buyParams.payChannel, buyParams.source, buyParams.scene, buyParams.extra, buyParams.extParams);
                            return getRightsHelper().handleBuysResult(buyResult);
                        } else {
                            ToastUtil.show(AppContextHolder.getContext(), "网络异常，请稍后重试");
                            return null;

                        }
                    }

                }

                @Override
                public void onFinish(Object object) {

                    // Unlike the direct path, the dialog is dismissed at once, and success needs
                    // only a non-empty payUri, with no check of the code.
                    ErrorDialogUtil.dismissDialog(activity);
                    if (object != null) {
                        final OrderResult result = (OrderResult) object;
                        if (!StringUtils.isEmpty(result.payUri)) {
                            // 有收银台uri
                            LogUtils.d(TAG, "下发支付uri是：" + result.payUri);
                            SubscribeTranscultActivity.enterActivity(AppContextHolder.getContext(), result.payUri, buyParams, result, callback);

                        } else {
                            LogUtils.i(TAG, "==>handleBuy fail , uri is null!!");
                            // When the result has a positive code and a non-blank message, no
                            // callback is made here; otherwise the callback receives null rather
                            // than the result.
                            if (result.code <= 0 || StringUtils.isBlank(result.message)) {
                                if (callback != null) {

                                    callback.onBuyResult(null);
                                }
                            }
                        }

                    } else {
                        LogUtils.i(TAG, "==>handleBuy fail!!");
                        if (callback != null) {
                            callback.onBuyResult(null);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void hidePayDialog(Context context, RightsCallback callback) {
        // Refreshes the user's rights from the server, reports through the callback whether they
        // changed, and then notifies the rights-change listeners.
        LogUtils.d(TAG, "==>handleGetMyRights");
        if (!isLoggedIn()) {
            LogUtils.i(TAG, "==>handleGetMyRights Fail ! no login");
            if (callback != null) {
                callback.onRightsResult(null);
            }
            return;
        }
        AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {

            @Override
            public Object onExcute() {
                // Takes a snapshot of the cached rights before and after handleMyRightsResult
                // updates them. If either snapshot is null, the result counts as changed;
                // otherwise hasChanged decides, and the trace point is sent only in that case.
                SubscribeModel beforeRights = getVipInfo();
                HttpResult result = getOrderHelper().fetchMyRights();
                getRightsHelper().handleMyRightsResult(result);
                SubscribeModel afterRights = getVipInfo();
                if (beforeRights != null && afterRights != null) {
                    // 发送身份处理成功的点
                    SubscribeTraceController controller = SubscribeTraceController.Companion.getInstanceLazy();
                    controller.traceSubscribeError(afterRights, ErrorType.ERROR_OTHER, "rights-get-items");
                    return beforeRights.hasChanged(afterRights);
                }
                return true;
            }

            @Override
            public void onFinish(Object object) {
                // 有会员权益但未命中AB实验时，标记强制修复并通知
                if ((isRightsActive() || isVipExpired()) && !isAbHit()) {
                    // A user who holds rights but misses every experiment is flagged and a
                    // ForceFixAbEvent is posted. Because resolveAbHit reads the flag on every
                    // call, later refreshes for the same real user id see a hit and skip this
                    // branch.
                    SubscribeManager.getInstance().markForceFixAb();
                    EventBus.getDefault().post(new ForceFixAbEvent());
                }
                // The cast relies on onExcute returning a Boolean on every path.
                boolean changed = (boolean) object;
                LogUtils.i(TAG, "==>handleGetMyRights 权益" + (changed ? "有" : "无") + "变化");
                // The callback receives a SubscribeResult carrying only the change flag; the same
                // flag then goes to every rights-change listener, including the web-view
                // forwarder.
                SubscribeResult subscribeResult = new SubscribeResult();
                subscribeResult.isChanged = changed;
                if (callback != null) {
                    callback.onRightsResult(subscribeResult);
                }

                RightsChangeEvent event = new RightsChangeEvent();
                event.changed = changed;
                notifyRightsChangeListeners(event);
            }
        });
    }

    @Override
    @Deprecated
    public void showPayDialog(Context context, RightsCallback callback) {

    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified at most once per
     * event.
     */
    public void addRightsListener(RightsListener rightsListener) {
        if (rightsListener != null && !rightsListeners.contains(rightsListener)) {
            rightsListeners.add(rightsListener);
        }
    }

    /**
     * Null and duplicate listeners are ignored, the same as in addRightsListener.
     */
    public void addRightsChangeListener(RightsChangeListener listener) {
        if (listener != null && !rightsChangeListeners.contains(listener)) {
            rightsChangeListeners.add(listener);
        }
    }

    public void cancelAutoOrder(Context context, final long cancelOrderNo, RightsCallback callback) {
        // Cancels an auto-renew order. The callback receives an empty SubscribeResult on success,
        // and null when the store returns nothing or reports success as false.
        LogUtils.d(TAG, "==>handleCancleAutoOrder");
        if (!isLoggedIn()) {
            LogUtils.i(TAG, "==>handleCancleAutoOrder Fail ! no login");
            if (callback != null) {
                callback.onRightsResult(null);
            }
            return;
        }
        AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {

            @Override
            public Object onExcute() {
                HttpResult result = getOrderHelper().cancelAutoOrder(cancelOrderNo);
                return getRightsHelper().handleCancleAutoOrderResult(result);
            }

            @Override
            public void onFinish(Object object) {
                if (object == null) {
                    if (callback != null) {
                        callback.onRightsResult(null);
                    }
                } else {
                    CancelResult result = (CancelResult) object;
                    if (callback != null) {
                        callback.onRightsResult(result.success ? new SubscribeResult() : null);
                    }
                }
            }
        });
    }


    public boolean hasOrder(String orderNo) {
        if (!isLoggedIn()) {
            return false;
        }
        // Same lookup as getOrderInfo, reduced to whether an item exists.
        OrderInfo orderInfo = getRightsHelper().findRightsItem(orderNo);
        return orderInfo != null;
    }

    /**
     * Asks the server for an order's payment status using buyParams.scene, so buyParams must be
     * non-null; it is also passed to the trace calls. The callback receives the BuyStatus, or
     * null, and a matching success or failure point is traced afterwards.
     */
    public void checkBuyStatus(Context context, final OrderResult orderResult, final BuyParams buyParams, final BuyStatusCallback callback) {
        LogUtils.d(TAG, "==>handleCheckBuyStatus");
        if (!isLoggedIn()) {
            LogUtils.i(TAG, "==>handleCheckBuyStatus Fail ! no login");
            if (callback != null) {
                callback.onBuyStatusResult(null);
            }
            return;
        }

        AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {

            @Override
            public Object onExcute() {
                HttpResult result = getOrderHelper().fetchBuyStatus(orderResult, buyParams.scene);
                return getRightsHelper().handleCheckBuyStatusResult(result);
            }

            @Override
            public void onFinish(Object object) {
                if (object != null) {
                    BuyStatus status = (BuyStatus) object;
                    if (callback != null) {
                        callback.onBuyStatusResult(status);
                    }
                    SubscribeTraceController controller = SubscribeTraceController.Companion.getInstanceLazy();
                    controller.traceBuyError(buyParams, ErrorType.ERROR_OTHER, "rights-verify-success", -1, "");
                } else {
                    if (callback != null) {
                        callback.onBuyStatusResult(null);
                    }
                    SubscribeTraceController controller = SubscribeTraceController.Companion.getInstanceLazy();
                    controller.traceBuyError(buyParams, ErrorType.ERROR_LOADING, "rights-verify-fails", -1, "");
                }
            }
        });
    }

}
