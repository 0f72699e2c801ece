/*
 * Starts services in a way that works across Android versions and supplies the notification a
 * foreground service needs. startServiceCompat picks startForegroundService from API 26 on, and
 * startForegroundCompat puts services in the foreground with id 1002 using notifications from
 * createForegroundNotification. From API 26 that notification's channel is created through a
 * NotificationManager obtained via AspectjUtil.aspectOf().location and a
 * NotificationServiceClosure.
 */
package com.oblatia.monitor.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ServiceStartUtils {
    private static JoinPoint.StaticPart POINT = null;

    static {
        // Runs after POINT's = null initializer, so the value set here is kept.
        initPoint();
    }

    private static void initPoint() {
        Factory factory = new Factory("ServiceStartUtils.java", ServiceStartUtils.class);
        POINT = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 38);
    }

    /**
     * From API 26 a notification needs a channel. Here the package name serves as both channel id
     * and name.
     */
    private static Notification createForegroundNotification(Context context) {
        try {
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = (NotificationManager) AspectjUtil.aspectOf().location(new NotificationServiceClosure(new Object[]{context,
                        "notification", Factory.makeJP(POINT, (Object) null, context, "notification")}).linkClosureAndJoinPoint(16));
                notificationManager.createNotificationChannel(channel);
                // setChannelId repeats the id already given to the builder; both must match the
                // channel created above.
                notification = new NotificationCompat.Builder(context, context.getPackageName()).setChannelId(context.getPackageName()).build();
            } else {
                // Below API 26 an empty Notification is used, since channels do not exist there.
                notification = new Notification();
            }
            return notification;
        } catch (Throwable throwable) {
            // Any throwable, including checked ones from location, is rethrown unchanged.
            throw rethrow(throwable);
        }
    }

    static final Object getNotificationService(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }


    public static void startForegroundCompat(Service context, Service monitorService) {
        // A null context does nothing; every notification is built from the application context.
        if (context != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                context.startForeground(1002, createForegroundNotification(context.getApplication()));
            } else {
                context.startForeground(1002, createForegroundNotification(context.getApplication()));
                // From API 18 on, monitorService, when given, is also put in the foreground with
                // the same id and then asked to stop.
                if (monitorService != null) {
                    monitorService.startForeground(1002, createForegroundNotification(context.getApplication()));
                    monitorService.stopSelf();
                }
            }
        }
    }

    public static boolean startServiceCompat(Context context, Intent intent) {
        // Returns false without starting anything when the intent has no component, so implicit
        // intents are refused.
        if (context == null || intent == null || intent.getComponent() == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the started service must call startForeground soon after starting, or
            // the platform reports an error.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        return true;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
