/*
 * Posts a high-priority call notification whose tap and full-screen intent both open
 * ReviewActivity in a new task. A lazily created singleton holds the NotificationManager. The
 * first showNotification call fetches that manager and, on Android O and later, registers one
 * silent, non-vibrating, high-importance channel that later notifications are posted to. Each call
 * builds a fresh builder, posts the notification and returns the built Notification.
 */
package com.oblatia.framework.ui.floatphone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.ReviewActivity;

/**
 * 功能描述：悬浮电话系统通知栏帮助类
 */
public class CallNotifier {

    private static CallNotifier instance;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private String channelId = "channelId_floatphone";
    private String channelName = "channelName_floatphone";

    /**
     * Creates the instance on first use and returns the same object afterwards, so the manager and
     * channel fields are shared by all callers.
     */
    public static CallNotifier getInstance() {
        if (instance == null) {
            instance = new CallNotifier();
        }
        return instance;
    }

    /**
     * The body runs only while notificationManager is still null, so the channel is registered at
     * most once per instance. An app cannot change a channel's sound or vibration after creating
     * it, so these settings stay fixed for this channel id.
     */
    private void createChannel(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 显示通知栏
     *
     * @param context
     * @param title
     * @param content
     * @return
     */
    public Notification showNotification(Context context, String title, String content) {
        createChannel(context);
        // The id comes from the current time cut to an int, so each call normally posts a separate
        // notification instead of replacing the last one. Two calls in the same millisecond share
        // an id, and the second replaces the first.
        int notificationId = (int) System.currentTimeMillis();
        builder = new NotificationCompat.Builder(context, channelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent
        // slot and refresh it, rather than create a new one.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, flags);
        builder.setContentIntent(pendingIntent);
        //全屏悬浮通知
        builder.setFullScreenIntent(pendingIntent, true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH).setCategory(NotificationCompat.CATEGORY_CALL);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Public visibility shows the full title and text on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        Notification notification = builder.build();
        // The same Notification object that was posted is returned to the caller.
        notificationManager.notify(notificationId, notification);
        return notification;
    }
}
