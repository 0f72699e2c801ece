/*
 * Stores and finds a saved login account so the app can offer one-tap login with an account a
 * previous login left behind. Each account is a file with a hashed fixed name in a package's
 * directory, read back through CryptoUtil.decrypt and JSON parsing, and dropped when older than 90
 * days. getLoginBean first tries this app's own file, migrating an older Base64 file first, then
 * scans other candidate packages, each step gated by a door switch. clearCache saves the current
 * user's account, clearAll and hasLoginBean delete files, and requestLogin runs TravelerLoginTask
 * with a chosen account.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.config.AccountConfig;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.account.unionlogin.UnionLoginActivity;
import com.velmefen.seeyou.account.unionlogin.UnionLoginBean;
import com.velmefen.seeyou.account.unionlogin.UnionLoginProvider;
import com.velmefen.seeyou.account.unionlogin.net.TravelerLoginTask;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.framework.util.PathUtils;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.CryptoUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.HashUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class UnionLoginController implements UnionLoginProvider {

    private static final String TAG = "UnionLoginController";

    /**
     * File name used in every package directory; when the config is not online a _test suffix is
     * added, so online and non-online configs use separate files.
     */
    public static final String APP_TRAVELER_FILE = HashUtils.hash("apptraveler_file");

    /**
     * 候选列表
     */
    private static ArrayList<String> candidatePackages;

    static {
        // Packages scanned in this order for an account; static and shared, and the constructor
        // removes this app's own package from it.
        candidatePackages = new ArrayList<>();
        candidatePackages.add("com.velmefen.seeyou");
        candidatePackages.add("com.velmefen.yunqi");
        candidatePackages.add("com.oblatia.yunqi");
        candidatePackages.add("com.oblatia.youzijie");
        candidatePackages.add("com.velmefen.baby");
        candidatePackages.add("com.velmefen.account");
    }

    private Context context;

    /**
     * Removing this app's package means loadAccountFromAllPackages reads only other packages;
     * clearAll adds it back to its own copy.
     */
    public UnionLoginController(){
        this.context = AppContextHolder.getContext();
        String packageName = AppContextHolder.getContext().getPackageName();
        candidatePackages.remove(packageName);
    }

    /**
     * INSTANCE is built on the first getInstance call, and class initialization makes that happen
     * once.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final UnionLoginController INSTANCE = new UnionLoginController();
    }

    public static UnionLoginController getInstance() {
        return InstanceHolder.INSTANCE;
    }


    @Override
    public UnionLoginBean getLoginBean() {
        // With the defaults (last_login_popup off, union_login on) only the candidate scan runs;
        // null when both switches are off or nothing is found.
        if (isLastLoginPopupEnabled(context)) {
            UnionLoginBean lastAccount = loadLastAccount();
            if (lastAccount != null) {
                return lastAccount;
            }
        } else {
            LogUtils.i(TAG, "显示上次登录功能：关闭");
        }

        if (isUnionLoginEnabled(context)) {
            UnionLoginBean bean = loadAccountFromAllPackages();
            if (bean != null) {
                return bean;
            }
        } else {
            LogUtils.i(TAG, "联合登录功能： 关闭");
        }

        return null;
    }

    @Override
    public boolean hasLoginBean() {
        // Deletes this app's own account file and returns that result: true also when no file
        // existed, false on an exception.
        return deleteLocalAccount(context.getPackageName());
    }

    /**
     * Collects the logged-in user's token, id, app name, login type, display name, SIM flag and
     * avatar URL into a UnionLoginBean and saves it with the caller's context.
     */
    @Override
    public void clearCache(Context context) {
        Context _context = context.getApplicationContext();
        UserController mUserController = UserController.getInstance();
        String token = mUserController.getUserToken(_context);
        int userId = mUserController.getUserId(_context);
        String productName = _context.getResources().getString(R.string.app_name);

        AccountPrefs accountPrefs = AccountPrefs.getInstance(_context);
        String type = accountPrefs.getLoginType();
        String name;
        // Account mode takes the first non-empty of stored name, phone binding, name email, then
        // login name; e.g. empty name and binding with an email set gives the email.
        if (AccountConfig.getInstance().isAccountMode()) {
            name = accountPrefs.getName();
            String binding = UserConfigStore.getInstance(AppContextHolder.getContext()).getPhoneBinding();
            String nameEmail = UserConfigStore.getInstance(AppContextHolder.getContext()).getNameEmail();
            if (StringUtils.isEmpty(name)) {
                if (!StringUtils.isEmpty(binding)) {
                    name = binding;
                } else if (!StringUtils.isEmpty(nameEmail)) {
                    name = nameEmail;
                } else {
                    name = accountPrefs.getLoginName();
                }
            }
        } else {
            name = accountPrefs.getLoginName();
        }
        boolean isSimLogin = accountPrefs.isSimLogin();
        String headImage = UserPhotoManager.getInstance().getAvatarUrl(_context); // 用户头像图片

        UnionLoginBean unionLoginBean = new UnionLoginBean(productName, type, name, headImage, userId + "",
                token, isSimLogin);
        unionLoginBean.save(context);
    }

    @Override
    public boolean clearAll() {
        // Works on a copy so the shared list is unchanged; individual delete failures are ignored
        // and true is always returned.
        ArrayList<String> temp = new ArrayList<>(candidatePackages);
        temp.add(context.getPackageName());

        for (String packageName : temp) {
            deleteLocalAccount(packageName);
        }
        return true;
    }

    @Override
    public void start() {
        // Opens the union-login screen only when getLoginBean finds an account.
        UnionLoginBean bean = getLoginBean();
        if (bean != null) {
            UnionLoginActivity.enterActivity(context, bean);
        }
    }

    /**
     * 返回候选列表中第一个可用的登录账号信息
     */
    public UnionLoginBean loadAccountFromAllPackages() {

        // 轮询所有的候选列表
        try {
            // Unless disable_opt_get_account is valid, the scan runs as a FutureTask on
            // TaskManager and get() blocks this thread until it ends; otherwise it runs inline.
            // Any exception gives null.
            if (!ConfigHelper.Companion.isValid(context, "disable_opt_get_account")) {

                FutureTask<UnionLoginBean> futureTask = new FutureTask<>(new Callable<UnionLoginBean>() {
                    @Override
                    public UnionLoginBean call() throws Exception {
                        for (String packageName : candidatePackages) {
                            UnionLoginBean bean = readAccount(packageName);
                            if (bean != null) {
                                return bean;
                            }
                        }
                        return null;
                    }
                });

                TaskManager.getInstance().submit("UnionLoginController_getAccountUnion", futureTask);
                return futureTask.get();
            } else {
                for (String packageName : candidatePackages) {
                    UnionLoginBean bean = readAccount(packageName);
                    if (bean != null) {
                        return bean;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回本产品的登录账号信息, 其中包含迁移老用户
     */
    public UnionLoginBean loadLastAccount() {
        try {
            // Migration runs first so an account stored only in the old format is found below.
            migrateOldAccount();
            UnionLoginBean lastAccount;
            // Same switch as the scan: inline read when disable_opt_get_account is valid, else a
            // blocking FutureTask.
            if (ConfigHelper.Companion.isValid(context, "disable_opt_get_account")) {
                lastAccount = readAccount(context.getPackageName());
            } else {
                FutureTask<UnionLoginBean> futureTask = new FutureTask<>(new Callable<UnionLoginBean>() {
                    @Override
                    public UnionLoginBean call() throws Exception {
                        return readAccount(context.getPackageName());
                    }
                });
                TaskManager.getInstance().submit("UnionLoginController_getLastAccount", futureTask);
                lastAccount = futureTask.get();
            }

            if (lastAccount != null) {
                // Marks the account as this app's own rather than one found in another package.
                lastAccount.isLocal = true; // 设置为本地账号
            }
            return lastAccount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 删除{@param packageName}包名下的登录文件
     */
    private boolean deleteLocalAccount(String packageName) {
        try {
            // Same path as readAccount; a missing file counts as deleted.
            String dir = PathUtils.getPackageDir(context, packageName);
            boolean on = ConfigManager.getInstance(context).isOnline();
            String tempFile = on ? APP_TRAVELER_FILE : APP_TRAVELER_FILE + "_test";
            File file = new File(dir + "/" + tempFile);
            if (file.exists()) {
                return file.delete();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取 {@param packageName}(包名)下的账户信息
     */
    private UnionLoginBean readAccount(String packageName) {
        try {
            LogUtils.debug(TAG, "get account:" + packageName);
            String dir = PathUtils.getPackageDir(context, packageName);
            boolean on = ConfigManager.getInstance(context).isOnline();
            String tempFile = on ? APP_TRAVELER_FILE : APP_TRAVELER_FILE + "_test";
            File file = new File(dir, tempFile);
            if (!file.exists()) {
                return null;
            }

            // Each step may yield null, and a null bean is returned as is.
            String content = FileUtils.readFile(file);
            content = CryptoUtil.decrypt(content); // 可能为空

            UnionLoginBean bean = JSON.parseObject(content, UnionLoginBean.class); // 可能为空
            if (bean != null) {
                long lastLoginTime = bean.mLastLoginTime;
                // Compares the saved time with now: more than 90 days from DateUtils.daysBetween
                // gives null, e.g. 91 days is dropped and exactly 90 is kept; a time of 0 counts
                // from the epoch and is dropped.
                Calendar calendar = (Calendar) Calendar.getInstance().clone();
                calendar.setTimeInMillis(lastLoginTime);
                Calendar nows = Calendar.getInstance();
                int ds = DateUtils.daysBetween(calendar, nows);
                // 超过90天不返回
                if (ds > 90) {
                    return null;
                }
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 将老的登录文件迁移为新的文件
     */
    private void migrateOldAccount() {
        try {
            String	packageName = context.getPackageName();
            String dir = PathUtils.getPackageDir(context, packageName);
            // The old file is Base64 JSON; it is deleted before parsing, so a bad file is removed
            // and never retried, and a parsed bean is saved again through UnionLoginBean.save.
            File file = new File(dir, "app_login_file");
            if (file.exists()) {
                String content = FileUtils.readFile(file);
                file.delete();
                UnionLoginBean unionLoginBean = JSON.parseObject(new String(Base64Util.decode(content.getBytes())), UnionLoginBean.class);
                if (unionLoginBean != null) {
                    unionLoginBean.save(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Door switches read with defaults: last_login_popup off, union_login on.
     */
    public boolean isLastLoginPopupEnabled(Context aContext) {
        return DoorHelper.getBoolean(aContext, "last_login_popup", false);
    }

    public boolean isUnionLoginEnabled(Context aContext) {
        return DoorHelper.getBoolean(aContext, "union_login", true);
    }

    /**
     * The account another login (of this app or another) left: the names the login screens use
     * for getLoginBean, loadLastAccount and loadAccountFromAllPackages.
     */
    public UnionLoginBean getLoginData() {
        return getLoginBean();
    }

    public UnionLoginBean getUnionLoginBean() {
        return loadLastAccount();
    }

    public UnionLoginBean getFallbackUnionLoginBean() {
        return loadAccountFromAllPackages();
    }

    /**
     * Keeps the logged-in account for the next union login: the names the login screens use for
     * clearCache.
     */
    public void syncLoginData(Context context) {
        clearCache(context);
    }

    public void clearAccount(Context context) {
        clearCache(context);
    }

    public void unionLogin(Activity activity, UnionLoginBean unionLoginBean) {
        requestLogin(activity, unionLoginBean);
    }

    /**
     * Starts TravelerLoginTask for the given account on the task pool with no arguments.
     */
    public void requestLogin(Activity activity, UnionLoginBean unionLoginBean) {
        TravelerLoginTask task = new TravelerLoginTask(activity, unionLoginBean);
        task.executeOnPool(new Void[0]);
    }
}
