package com.oblatia.framework.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 市场辅助类
 */
public class MarketUtils {
    @Deprecated
    public static ArrayList<String> filterInstalledPackages(Context context, ArrayList<String> packages) throws Throwable {
        ArrayList<String> results = new ArrayList<String>();
        // A null context or a null or empty list yields an empty list, never null.
        if (context == null || packages == null || packages.size() == 0) {
            return results;
        }
        PackageManager pm = context.getPackageManager();
        final int packageCount = packages.size();
        // The state array order (PackageManager, flags 0, JoinPoint) must match the indexes that
        // InstalledPackagesClosure.run casts.
        List<PackageInfo> persList = (List<PackageInfo>) AspectjUtil.aspectOf().handleGlobalGetInstalledPackages(new InstalledPackagesClosure(new Object[]{pm, Conversions.intObject(0), Factory.makeJP(installedPackagesPoint, (Object) null, pm, Conversions.intObject(0))}).linkClosureAndJoinPoint(16));
        final int installedCount = persList.size();
        String wantedName;
        String installedName = "";
        // For each wanted name the installed list is scanned until the first match, so results
        // keep input order and duplicates repeat: wanted [a, b, a] with only a installed gives [a,
        // a].
        for (int i = 0; i < packageCount; i++) {
            for (int j = 0; j < installedCount; j++) {
                wantedName = packages.get(i);
                try {
                    // An entry whose applicationInfo is missing throws here and is treated as an
                    // empty name, so it never matches.
                    installedName = persList.get(j).applicationInfo.packageName;
                } catch (final Exception e) {
                    e.printStackTrace();
                    installedName = "";
                }
                if (!TextUtils.isEmpty(installedName) && installedName.equals(wantedName)) {
                    results.add(installedName);
                    break;
                }
            }
        }
        return results;
    }

    /**
     * Set once by initAspectPoints during class initialization.
     */
    private static JoinPoint.StaticPart installedPackagesPoint;

    /**
     * 被切面包裹的原始调用
     */
    final static List queryInstalledPackages(final PackageManager pm, final int getType, final JoinPoint joinPoint) {
        // The real PackageManager call, reached only through the closure's run.
        return pm.getInstalledPackages(getType);
    }

    /**
     * Intent.FLAG_ACTIVITY_NEW_TASK
     */
    public static Intent getMarketIntent(Context context, String packageName, String marketPackage) {
        Intent intent = null;
        try {
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // With no market package given, the system resolver chooses which market app handles
            // the intent.
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    public static void openMarket(Context context, String packageName) {
        // Unlike getMarketIntent, an empty packageName is not checked, so the URI simply ends in
        // "id=".
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return;
        }
    }

    public static ArrayList<String> getMarketPackageNames(Context context) {
        ArrayList<String> packageNames = new ArrayList<String>();
        if (context == null) {
            return packageNames;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        if (apps == null || apps.size() == 0) {
            return packageNames;
        }
        final int len = apps.size();
        String packageName = "";
        for (int i = 0; i < len; i++) {
            try {
                // Entries without activityInfo are caught here and skipped by the empty check
                // below.
                packageName = apps.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
                packageName = "";
            }
            if (!TextUtils.isEmpty(packageName)) {
                packageNames.add(packageName);
            }
        }
        return packageNames;
    }

    static {
        // Runs on class load, so installedPackagesPoint is set before filterInstalledPackages can
        // use it.
        initAspectPoints();
    }

    private static void initAspectPoints() {
        Factory factory = new Factory("MarketUtils.java", MarketUtils.class);
        // Describes a call to PackageManager.getInstalledPackages(int) that returns a
        // java.util.List; the resulting static part is attached to each JoinPoint made in
        // filterInstalledPackages.
        installedPackagesPoint = factory.makeSJP("method-call",
               factory.makeMethodSig(
                "401",
                "getInstalledPackages",
                "android.content.pm.PackageManager",
                "int",
                "arg0", "", "java.util.List"), 68);
    }
}
