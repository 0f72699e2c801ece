/*
 * Shows whether storage, camera and phone-state permissions are granted and sends any row tap to
 * the app's system settings page. initView binds the three status texts and row click targets, and
 * onResume rechecks the permissions each time the screen returns, so changes made in settings show
 * on return. The static helpers decide grant status and treat every permission as granted below
 * Android M. checkAlertWindowsPermission gets the app-ops service through an aspect-wrapped
 * getSystemService call and asks it by reflection whether one operation is allowed for this app.
 */
package com.oblatia.taking.doctor.privancy;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.taking.doctor.R;

import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;

public class CheckPermissionActivity extends VelmefenActivity implements View.OnClickListener {

    private TextView storageStatusView;
    private TextView cameraStatusView;
    private TextView phoneStatusView;

    /**
     * Optional title extra; initView falls back to the default title when it is empty.
     */
    @ActivityProtocolExtra("title")
    public String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_permission);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked here rather than in onCreate, so returning from the settings page updates the
        // texts.
        refreshPermissionStatus();
    }

    private void refreshPermissionStatus() {
        if (storageStatusView != null) {
            // The storage row counts as granted only when both read and write are granted.
            boolean granted = checkPermissionsGroup(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            });
            storageStatusView.setText(permissionText(granted));
        }
        if (cameraStatusView != null) {
            boolean granted = checkPermissionsGroup(new String[]{
                    Manifest.permission.CAMERA
            });
            cameraStatusView.setText(permissionText(granted));
        }
        if (phoneStatusView != null) {
            boolean granted = checkPermissionsGroup(new String[]{
                    Manifest.permission.READ_PHONE_STATE
            });
            phoneStatusView.setText(permissionText(granted));
        }
    }

    private String permissionText(boolean granted) {
        // Granted shows the "open" text, otherwise the prompt to go to settings.
        return getString(granted ? R.string.permission_open : R.string.permission_goto_setting);
    }

    /**
     * 判断是否有某项权限
     *
     * @param permission 权限
     */
    public static boolean checkPermission(String permission) {
        boolean flag = false;
        // Below Android M permissions are granted at install, so the answer is always true; the
        // application context lets static callers check without an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = AppContextHolder.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            flag = true;
        }
        return flag;

    }

    /**
     * 判断权限集合
     * permissions 权限数组
     * return true-表示全部已授予
     */
    public static boolean checkPermissionsGroup(String[] permissions) {
        // Stops at the first denied permission; an empty array returns false because result starts
        // false. Example: {READ, WRITE} with WRITE denied returns false after the second check.
        boolean result = false;
        for (String permission : permissions) {
            result = checkPermission(permission);
            if (!result) {
                return false;
            } else {
                LogUtils.i("PermissionUtils", "result" + result);
            }
        }
        return result;
    }

    /**
     * 被切面包装的 getSystemService 调用本体
     */
    static final Object getSystemServiceAroundBody(CheckPermissionActivity activity, Context context, String name, JoinPoint joinPoint) {
        // The call body the aspect can run; it takes its arguments in the same order as the args
        // array built in checkAlertWindowsPermission.
        return context.getSystemService(name);
    }

    /**
     * 通过反射调用 AppOps 的 checkOp 判断是否有悬浮窗(AlertWindows)权限
     */
    public boolean checkAlertWindowsPermission() throws Throwable {
        boolean value = false;
        try {
            Context context = this.context;
            // The join point records this activity, the context and the service name;
            // joinPointStaticPart must already be set by the static block.
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, context, Context.APP_OPS_SERVICE);
            AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
            Object appOps = null;
            Object[] args = new Object[4];
            args[0] = this;
            args[1] = context;
            args[2] = Context.APP_OPS_SERVICE;
            args[3] = joinPoint;
            // 经切面获取 AppOps 服务
            appOps = aspectjUtil.location(new CheckPermissionInvocation(args).linkClosureAndJoinPoint(4112));
            if (appOps != null) {
                Class appOpsClass = appOps.getClass();
                // Looks up checkOp(int op, int uid, String packageName); getMethod throws rather
                // than returning null when absent, and the catch below turns that into false.
                Method method = appOpsClass.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
                if (method != null) {
                    Object mode = method.invoke(appOps, 24, Binder.getCallingUid(), this.context.getPackageName());
                    // Only MODE_ALLOWED counts; any other mode, a null service or any exception
                    // gives false.
                    if ((int) mode == AppOpsManager.MODE_ALLOWED) {
                        value = true;
                    } else {
                        value = false;
                    }
                } else {
                    value = false;
                }
            } else {
                value = false;
            }
        } catch (Exception e) {
            value = false;
        }
        return value;
    }

    private void initView() {
        // titleBarCommon comes from the base activity; an empty mTitle uses the default title.
        if(!StringUtils.isEmpty(mTitle)) {
            titleBarCommon.setTitle(mTitle);
        } else {
            titleBarCommon.setTitle(getString(R.string.check_permission));
        }
        storageStatusView = (TextView) findViewById(R.id.toogle_storage);
        cameraStatusView = (TextView) findViewById(R.id.toogle_camera);
        phoneStatusView = (TextView) findViewById(R.id.toogle_phone_status);
        findViewById(R.id.rela_storage).setOnClickListener(this);
        findViewById(R.id.rela_camera).setOnClickListener(this);
        findViewById(R.id.rela_phone_status).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three rows open the same app details settings page, where the user grants
        // permissions by hand.
        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }

    static {
        // Runs when the class loads, so joinPointStaticPart is set before any instance calls
        // checkAlertWindowsPermission.
        ajc$preClinit();
    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CheckPermissionActivity.java", CheckPermissionActivity.class);
        // Describes a call to Context.getSystemService(String) returning Object, the call wrapped
        // in checkAlertWindowsPermission.
        joinPointStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 152);
    }
}
