/*
 * Starts a service in the form the OS version needs, and builds a bare notification for it. On
 * Android 8.0 and up, it registers a high-importance channel first. build and build2 differ only
 * in the channel's visible name.
 */
package com.raldavel.incomingcall.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class StartUtil {
    // 8.0 通知渠道ID
    public static final String CHANNEL_ID_STRING = "pcy003";

    /**
     * 启动自己的Service
     */
    public static void startSelfService(Context context, Intent intent) {
        // On 8.0 and up, the started service must call startForeground soon, for which build gives
        // a notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android8.0的后台执行限制
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static Notification build(Context c) {
        Notification notification;
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // The Context-only Builder constructor is deprecated from 8.0, so setChannelId below
        // supplies the channel.
        Notification.Builder builder = new Notification.Builder(c);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Both methods share one channel ID, so creating it again only updates the existing
            // channel's name.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_STRING,"callui", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            builder.setChannelId(CHANNEL_ID_STRING);
            notification = builder.build();
        }else{
            // Below 8.0 there is no channel, and the notification is built with nothing else set.
            notification = builder.build();
        }
        return notification;
    }

    public static Notification build2(Context c) {
        Notification notification;
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(c);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_STRING,"incallui", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            builder.setChannelId(CHANNEL_ID_STRING);
            notification = builder.build();
        }else{
            notification = builder.build();
        }
        return notification;
    }
}
