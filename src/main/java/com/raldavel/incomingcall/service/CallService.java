/*
 * A started service that moves itself to the foreground on every start and then starts
 * CallHideService through StartUtil; it offers no binding.
 */
package com.raldavel.incomingcall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raldavel.incomingcall.util.StartUtil;

/**
 * Keep-alive: runs in the foreground with notification 100 and starts CallHideService, which
 * removes that notification again.
 */
public class CallService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(100, StartUtil.build(getApplicationContext()));
        StartUtil.startSelfService(this, new Intent(this, CallHideService.class));
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }
}
