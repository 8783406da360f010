/*
 * Initializes RdfTh, Preferences and the crash handler, in that order, with the application
 * context each time the process starts.
 */
package com.raldavel.incomingcall;

import android.app.Application;

import com.raldavel.incomingcall.util.CrashHandler;
import com.raldavel.incomingcall.util.Preferences;
import com.ldx.ola.RdfTh;

public class CallApp  extends Application {
    @Override
     public void onCreate() {
        super.onCreate();
        RdfTh.init(this);
        Preferences.get().init(this);
        CrashHandler.getInstance().init(this);
    }
}
