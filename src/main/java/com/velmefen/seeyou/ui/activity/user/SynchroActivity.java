/*
 * Runs a record backup or restore through the account-to-calendar stub on a full-screen sync page,
 * and animates a simulated progress bar while the server task runs. The static `enter` method
 * stores the callback, recovery flag and sync type in static fields before launching; `onCreate`
 * builds the views, shows the last sync time and starts the sync at once. `progressHandler` moves
 * the bar by posting itself delayed messages whose `what` is the next bar value, slowing down as
 * it nears 100. The server's `onFinish` switches it to fast 5-step increments that run into
 * `onSyncSuccess`. A failure, from the server's `onFail` or operation -888, resets the shared
 * counters so that releasing the big button starts again; success shows a dialog whose button
 * leads to `finishWithCallback` and the stored callback.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.protocol.AccountToCalendarStub;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.widget.StateAnimationSet;
import com.velmefen.seeyou.ui.widget.StateFrameLayout;
import com.oblatia.app.common.callback.CommonCallback;
import com.oblatia.app.common.event.UmengEventTracker;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.util.DateUtil;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens for extend operations between the register call in initUI and the unregister call in
 * onDestroy; only -888 is acted on.
 */
public class SynchroActivity extends PeriodBaseActivity implements ExtendOperationListener {
    /**
     * Threshold for the handler's message value, not the bar's maximum, which initUI sets to 180;
     * a message above it ends a progress run.
     */
    private static final int MAX_PROGRESS = 100;
    private static final int RECOVERY_DELAY = 5;
    private static final String TAG = "SynchroActivity";
    /**
     * Static so that enter can hand it over before any instance exists; finishWithCallback reads
     * it and onDestroy clears it.
     */
    private static SyncCallback callback = null;
    private Context context;
    private TextView lastBackupTitle;
    private TextView lastTimeHour;
    private LinearLayout maskLayout;
    private TextView netCountText;
    private TextView phoneCountText;
    private TextView lastTimeYear;
    private SeekBar progressBar;
    private TextView progressText;
    private TextView stateText;
    private StateFrameLayout syncBackground;
    private ImageView syncIcon;
    private TextView syncText;
    /**
     * Delay in milliseconds before the next progress message. It starts at 100 and rises to 200,
     * 1100 and 100100 as the bar passes 60, 80 and 99. The server's onFinish sets it to 5, which
     * also marks the run as done.
     */
    public int delayTime = 100;
    private boolean syncing = false;
    /**
     * Last bar value shown; onFinish continues the fast run from it.
     */
    private int progress = 0;
    /**
     * 1 while waiting for the server, 5 after onFinish.
     */
    private int progressStep = 1;
    private boolean syncFailed = false;
    private boolean syncFinished = false;
    private int serverRecordCount = 0;
    private int localRecordCount = 0;
    private int babyCount = 0;
    /**
     * Makes the first completed release animation a no-op; see the listener in setupSyncButton.
     */
    private boolean firstRun = true;
    private boolean progressReset = false;
    private int animDuration = 1500;
    // Drives the fake progress; a message above 100 means the bar has run past its end.
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what > MAX_PROGRESS) {
                SynchroActivity.this.syncIcon.clearAnimation();
                // delayTime is set to 5 once the server sync has finished
                if (SynchroActivity.this.delayTime == 5) {
                    SynchroActivity.this.onSyncSuccess();
                    return;
                }
                // Server still busy: the bar restarts from 1 at the starting 100 ms pace, and the
                // icon spin cleared above is not restarted here.
                SynchroActivity.this.delayTime = 100;
                SynchroActivity.this.progressHandler.sendEmptyMessageDelayed(1, 100);
                return;
            }
            boolean reset = SynchroActivity.this.progressReset;
            SynchroActivity.this.progress = message.what;
            SynchroActivity.this.progressBar.setProgress(message.what);
            // Percent is taken against the bar's 180 maximum, so what=90 gives 50% and what=100
            // gives only 55%; onSyncSuccess writes 100% directly.
            int percent = (int) ((Float.valueOf(message.what).floatValue() / 180.0f) * 100.0f);
            SynchroActivity.this.progressText.setText(percent + "%");
            LogUtils.debug(SynchroActivity.TAG, "syn progress:" + message.what + ";persent:" + percent);
            // Reschedules only while syncing is true, so onSyncFailed and onSyncSuccess end the
            // chain by clearing it, though a message already queued is still drawn once.
            if (SynchroActivity.this.syncing) {
                int what = message.what;
                // The delayTime >= 100 checks keep these slowdowns from overwriting the 5 ms pace
                // set by onFinish. Trace: the bar moves in steps of 1 every 100 ms up to 61, every
                // 200 ms up to 81, and every 1100 ms up to 100. It then waits 100100 ms before
                // 101, which takes the restart branch above.
                if (what > 99 && SynchroActivity.this.delayTime >= 100) {
                    SynchroActivity.this.delayTime = 100100;
                } else if (what > 80 && SynchroActivity.this.delayTime >= 100) {
                    SynchroActivity.this.delayTime = 1100;
                } else if (what > 60 && SynchroActivity.this.delayTime >= 100) {
                    SynchroActivity.this.delayTime = 200;
                }
                SynchroActivity.this.progressHandler.sendEmptyMessageDelayed(what + SynchroActivity.this.progressStep, SynchroActivity.this.delayTime);
            }
        }
    };
    /**
     * Both are set by enter. isRecovery picks the state text and the dialog message; syncType is
     * passed to doSyncRecordToServerTask.
     */
    private static boolean isRecovery = true;
    private static int syncType = 0;

    /**
     * Invoked by finishWithCallback with this activity just before the delayed finish.
     */
    public interface SyncCallback {
        void onSyncFinished(Activity activity);
    }

    /**
     * Logs an analytics event, then writes the static fields before startActivity so the new
     * instance can read them in onCreate.
     */
    public static void enter(Context context, boolean recovery, int type, SyncCallback syncCallback) {
        UmengEventTracker.getInstance().onEvent(context.getApplicationContext(), "dl", -323, "记录-备份");
        callback = syncCallback;
        isRecovery = recovery;
        syncType = type;
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed because the caller may pass any Context, not only an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SynchroActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the server task first, then sends the first progress message, value 0, after 100 ms.
     * Runs from initLogic on create and from the release listener on a retry.
     */
    private void startSync() {
        LogUtils.debug(TAG, "开始执行同步~~");
        startSyncTask();
        this.progressHandler.sendEmptyMessageDelayed(0, 100L);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_sync;
    }

    /**
     * Must run after initUI, since it uses the date views found there. A non-empty timestamp shows
     * the title with the date as yyyy/M/d and the time as HH:mm; otherwise all three views are
     * hidden. The sync starts either way, but any exception thrown first is only printed and the
     * sync never starts.
     */
    private void initLogic() {
        try {
            String syncTimestamp = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getSyncTimestamp();
            if (!StringUtils.isNull(syncTimestamp)) {
                this.lastBackupTitle.setVisibility(View.VISIBLE);
                this.lastTimeYear.setText(DateUtil.formatDate(syncTimestamp, "yyyy/M/d"));
                this.lastTimeHour.setText(DateUtil.formatDate(syncTimestamp, "HH:mm"));
            } else {
                this.lastBackupTitle.setVisibility(View.GONE);
                this.lastTimeYear.setVisibility(View.GONE);
                this.lastTimeHour.setVisibility(View.GONE);
            }
            startSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the title bar buttons and bottom line and finds every view. The count load is started
     * after phoneCountText and netCountText are found, because its onFinish writes to them. An
     * exception stops the rest of the setup and is only printed.
     */
    private void initUI() {
        try {
            this.titleBarCommon.setLeftButtonRes(-1);
            this.titleBarCommon.setRightButtonRes(-1, -1);
            this.titleBarCommon.getViewBottomLine().setVisibility(View.GONE);
            ThemeManager.getInstance().setDrawable(this.titleBarCommon.getTitleContainer(), R.drawable.apk_default_titlebar_bg);
            ExtendOperationController.getInstance().register(this);
            this.lastBackupTitle = (TextView) findViewById(R.id.synchronous_tv_title);
            this.phoneCountText = (TextView) findViewById(R.id.tvPhoneCount);
            this.netCountText = (TextView) findViewById(R.id.tvNetCountss);
            loadRecordCounts();
            this.maskLayout = (LinearLayout) findViewById(R.id.linearMengban);
            this.maskLayout.setVisibility(View.GONE);
            this.progressText = (TextView) findViewById(R.id.synchronous_tv_progress);
            this.progressText.setText("");
            this.stateText = (TextView) findViewById(R.id.synchronous_tv_state);
            this.stateText.setText("");
            this.lastBackupTitle.setText("最近一次备份时间");
            this.lastBackupTitle.setVisibility(View.GONE);
            this.progressBar = (SeekBar) findViewById(R.id.seekBar);
            // The maximum is 180, while a handler run ends just above 100 and onSyncSuccess stops
            // at 160, so the bar is never drawn full.
            this.progressBar.setMax(180);
            this.progressBar.setProgress(0);
            setupSyncButton();
            this.lastTimeYear = (TextView) findViewById(R.id.synchronous_last_time_year);
            this.lastTimeHour = (TextView) findViewById(R.id.synchronous_last_time_hour);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RotateAnimation createRotateAnimation() {
        // The pivot is relative to the icon, so it spins about its own center. The repeat is
        // infinite; only clearAnimation stops it.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(this.animDuration);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    /**
     * Reads the server record count through the stub and the diary and baby counts from
     * AccountPrefs off the main thread. On finish it closes the screen when all three are zero or
     * less, and still sets both texts afterwards. tvPhoneCount gets the server count and
     * tvNetCountss gets the local count.
     */
    private void loadRecordCounts() {
        final Context applicationContext = getApplicationContext();
        AsyncTaskHelper.execute(applicationContext, "", new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                SynchroActivity.this.serverRecordCount = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getRecordCount();
                SynchroActivity.this.localRecordCount = AccountPrefs.getInstance(applicationContext).getDiaryNumber();
                SynchroActivity.this.babyCount = AccountPrefs.getInstance(applicationContext).getBabyNumber();
                return null;
            }

            @Override
            public void onFinish(Object obj) {
                if (SynchroActivity.this.serverRecordCount <= 0 && SynchroActivity.this.localRecordCount <= 0 && SynchroActivity.this.babyCount <= 0) {
                    SynchroActivity.this.finish();
                }
                SynchroActivity.this.phoneCountText.setText("" + SynchroActivity.this.serverRecordCount);
                SynchroActivity.this.netCountText.setText("" + SynchroActivity.this.localRecordCount);
            }
        });
    }

    /**
     * Wires the big button: pressing scales it to 90% around its center in 30 ms and releasing
     * scales it back. Both animations keep their end state through setFillAfter. Only the release
     * animation has a listener, and that listener holds the retry logic.
     */
    private void setupSyncButton() {
        this.syncBackground = (StateFrameLayout) findViewById(R.id.synchronous_iv_sync_bg);
        this.syncBackground.setClickable(true);
        this.syncBackground.setVisibility(View.VISIBLE);
        this.syncIcon = (ImageView) findViewById(R.id.synchronous_iv_sync);
        this.syncText = (TextView) findViewById(R.id.synchronous_tv_sync);
        StateAnimationSet animationSet = new StateAnimationSet();
        ScaleAnimation releaseAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setDuration(30L);
        releaseAnimation.setFillAfter(true);
        releaseAnimation.setInterpolator(new LinearInterpolator());
        // On release, retries the sync after a failure
        Animation.AnimationListener releaseListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first end of a release animation never retries. After that, a release is
                // ignored while syncing, restarts the sync after a failure, and does nothing once
                // the sync has finished.
                if (!SynchroActivity.this.firstRun) {
                    if (SynchroActivity.this.syncing) {
                        LogUtils.debug(SynchroActivity.TAG, "您正在同步~~");
                        return;
                    } else if (SynchroActivity.this.syncFailed) {
                        // Swaps the retry text for the icon before startSync, which makes the icon
                        // spin again.
                        SynchroActivity.this.syncBackground.clearAnimation();
                        SynchroActivity.this.syncText.setVisibility(View.GONE);
                        SynchroActivity.this.syncIcon.setVisibility(View.VISIBLE);
                        SynchroActivity.this.startSync();
                        return;
                    }
                }
                SynchroActivity.this.firstRun = false;
            }
        };
        ScaleAnimation pressAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pressAnimation.setDuration(30L);
        pressAnimation.setInterpolator(new LinearInterpolator());
        pressAnimation.setFillAfter(true);
        // The negated state_pressed matches the not-pressed state.
        animationSet.addState(new int[]{android.R.attr.state_pressed}, pressAnimation, null);
        animationSet.addState(new int[]{-android.R.attr.state_pressed}, releaseAnimation, releaseListener);
        this.syncBackground.setStateListAnimator(animationSet);
    }

    /**
     * Resets the mask and text colors, then starts the server task with a callback. onFail shows a
     * toast and runs onSyncFailed, onFinish switches the handler to fast mode, and onProgress is
     * ignored. Any exception is only printed, leaving syncing false.
     */
    private void startSyncTask() {
        try {
            this.progressReset = false;
            this.maskLayout.setVisibility(View.GONE);
            this.progressText.setTextColor(getResources().getColor(R.color.white_a));
            this.stateText.setTextColor(getResources().getColor(R.color.white_a));
            CommonCallback commonCallback = new CommonCallback() {
                @Override
                public void onFail() {
                    ToastUtil.show(SynchroActivity.this.context, "同步失败");
                    SynchroActivity.this.onSyncFailed();
                }

                @Override
                public void onFinish() {
                    SynchroActivity.this.delayTime = 5;
                    SynchroActivity.this.progressStep = 5;
                    // Removing queued messages drops the slow pending one, which may be up to
                    // 100100 ms away, so the fast run starts at once. From progress 40 it posts
                    // 45, 50, and so on up to 105, which reaches onSyncSuccess after about 65 ms.
                    SynchroActivity.this.progressHandler.removeCallbacksAndMessages(null);
                    SynchroActivity.this.progressHandler.sendEmptyMessageDelayed(SynchroActivity.this.progress + SynchroActivity.this.progressStep, SynchroActivity.this.delayTime);
                }

                @Override
                public void onProgress(int value) {
                }
            };
            ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).doSyncRecordToServerTask(syncType, commonCallback);
            // Set after the task is started; the handler and the release listener both read it.
            this.syncing = true;
            LogUtils.debug(TAG, "开始动画~~");
            // A new infinite rotation each time; clearAnimation in the handler, onSyncFailed or
            // onSyncSuccess stops it.
            this.syncIcon.startAnimation(createRotateAnimation());
            if (isRecovery) {
                this.stateText.setText(R.string.sync_recovery_ing);
            } else {
                this.stateText.setText(R.string.sync_backup_ing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Swallowing KEYCODE_BACK keeps the user here; the screen closes only through the finish
        // calls in this class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
        initUI();
        initLogic();
    }

    @Override
    public void excuteExtendOperation(int operation, Object obj) {
        if (operation == -888) {
            ToastUtil.show(this, "账户失效,请重新登录");
            onSyncFailed();
            finish();
        }
    }

    @Override
    public void updateSkin() {
    }

    @Override
    public void onDestroy() {
        // Clearing the static callback stops a later enter-less instance from running an old
        // caller's callback; the unregister call pairs with the register call in initUI.
        super.onDestroy();
        callback = null;
        ExtendOperationController.getInstance().unregister(this);
    }

    /**
     * Resets delayTime, progress and progressStep to their starting values so that a retry runs
     * the bar from 0 at the original pace. syncFailed arms the retry in the release listener, and
     * clearing syncing stops the handler chain. The toast differs depending on whether any network
     * is available.
     */
    void onSyncFailed() {
        try {
            this.progressReset = true;
            this.maskLayout.setVisibility(View.GONE);
            this.progressText.setTextColor(getResources().getColor(R.color.white_a));
            this.progressText.setText("");
            this.stateText.setTextColor(getResources().getColor(R.color.white_a));
            this.stateText.setText("恢复不小心出问题了，\n点击大按钮再试一次吧");
            this.delayTime = 100;
            this.progress = 0;
            this.progressStep = 1;
            this.progressBar.setProgress(0);
            this.syncFailed = true;
            this.syncing = false;
            LogUtils.debug(TAG, "failed清除动画~~");
            this.syncIcon.clearAnimation();
            this.syncBackground.setVisibility(View.VISIBLE);
            this.syncText.setVisibility(View.VISIBLE);
            this.syncIcon.setVisibility(View.GONE);
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.show(this, getResources().getString(R.string.sync_network_broken));
            } else {
                ToastUtil.show(this, getResources().getString(R.string.sync_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the handler once a fast run passes 100. It notifies operations -408 and -40801
     * and posts account_sync_success, then shows 100% with the bar at 160 of 180. The rest of the
     * UI work is posted with no delay, so it runs on a later pass of the main looper.
     */
    void onSyncSuccess() {
        try {
            LogUtils.debug(TAG, "发送同步成功通知----------》");
            ExtendOperationController.getInstance().notifyOperation(-408, "");
            ExtendOperationController.getInstance().notifyOperation(-40801, "");
            EventBus.getDefault().post(new ModuleEvent("account_sync_success"));
            this.progressReset = false;
            this.progressText.setText("100%");
            this.progressBar.setProgress(160);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        SynchroActivity.this.syncFailed = false;
                        SynchroActivity.this.maskLayout.setVisibility(View.GONE);
                        SynchroActivity.this.progressText.setTextColor(SynchroActivity.this.getResources().getColor(R.color.white_a));
                        SynchroActivity.this.progressText.setText("");
                        SynchroActivity.this.stateText.setTextColor(SynchroActivity.this.getResources().getColor(R.color.white_a));
                        SynchroActivity.this.stateText.setText("您目前的记录均已恢复完成，\n请安心继续使用哦~");
                        SynchroActivity.this.syncFinished = true;
                        SynchroActivity.this.syncing = false;
                        SynchroActivity.this.progressBar.setProgress(160);
                        // Hides the bar 200 ms after the success text appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SynchroActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SynchroActivity.this.progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }, 200L);
                        LogUtils.debug(SynchroActivity.TAG, "finish 清除动画~~");
                        SynchroActivity.this.syncIcon.clearAnimation();
                        SynchroActivity.this.syncBackground.setVisibility(View.VISIBLE);
                        // After a success, both count views show the local count.
                        SynchroActivity.this.netCountText.setText(String.valueOf(SynchroActivity.this.localRecordCount));
                        SynchroActivity.this.phoneCountText.setText(String.valueOf(SynchroActivity.this.localRecordCount));
                        // The dialog is the only step after success that leads to finishing the
                        // screen.
                        SynchroActivity.this.showDialog(SynchroActivity.isRecovery ? "恢复完成！" : "备份完成！");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts WebViewEvent(15) and calls the stored callback with this activity straight away. The
     * static field is read once into a local for the null check. After 250 ms it notifies
     * operation -1060003 and finishes.
     */
    private void finishWithCallback() {
        try {
            EventBus.getDefault().post(new WebViewEvent(15));
            SyncCallback syncCallback = callback;
            if (syncCallback != null) {
                syncCallback.onSyncFinished(this);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExtendOperationController.getInstance().notifyOperation(-1060003, "");
                    SynchroActivity.this.finish();
                }
            }, 250L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled and its cancel button is hidden, so leaving goes through OK.
     * OK first requests app permissions through LoginActivity, and finishWithCallback runs only
     * from the runnable passed there.
     */
    private void showDialog(String str) {
        MessageDialog messageDialog = new MessageDialog(this, "太棒了", str);
        messageDialog.setButtonOkText("开始使用");
        messageDialog.setMessageGravity(Gravity.CENTER);
        messageDialog.hideCancelButton();
        messageDialog.setOnClickListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onCancle() {
                SynchroActivity.this.finishWithCallback();
            }

            @Override
            public void onOk() {
                LoginActivity.requestAppPermissions(SynchroActivity.this, false, new Runnable() {
                    @Override
                    public void run() {
                        SynchroActivity.this.finishWithCallback();
                    }
                });
            }
        });
        messageDialog.setCancelable(false);
        messageDialog.showDialog();
    }
}
