/*
 * A single shared instance loads a contact map on a background thread. init must run first so the
 * context is set, and getContactMap returns an empty map until a load has finished.
 */
package com.raldavel.incomingcall.threds;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ContactTh implements Runnable {
    private static ContactTh one = new ContactTh();

    private Thread th = null;
    private boolean isinit = true;
    private boolean isStop = false;

    private Context sContext = null;

    private Map<String,String> contactMap = new HashMap<>();

    public static ContactTh get() {
        return one;
    }

    public void init(Context context) {
        // Only the first call stores the context; later calls reuse it and just start another
        // load.
        if(isinit) {
            sContext = context;
        }
        isinit = false;
        th = new Thread(this);
        th.start();
        if(!th.isAlive()) {
            th = new Thread(this);
            th.start();
        }
    }

    public Map<String,String> getContactMap() {
        return contactMap;
    }

    @Override
    public void run() {
        // The result replaces the whole map at once.
        contactMap = ContactUtils.getAllContacts(sContext);
    }
}
