/*
 * Puts itself in the foreground with the notification from StartUtil.build, then, on a background
 * thread one second later, leaves the foreground, removing that notification, cancels notification
 * 100 and stops. On API 18 and below it skips all of this and only returns the default result.
 */
package com.raldavel.incomingcall.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.raldavel.incomingcall.util.StartUtil;

public class CallHideService extends Service {
    public CallHideService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground step runs only above API 18.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification notification = StartUtil.build(getApplicationContext());
            startForeground(110, notification);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sleeps on its own thread, so the main thread is not blocked while the
                    // service stays in the foreground.
                    SystemClock.sleep(1000);
                    // The true argument also removes the notification shown by startForeground.
                    stopForeground(true);
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.cancel(100);
                    stopSelf();
                }
            }).start();

        }
        return super.onStartCommand(intent, flags, startId);
    }
}
