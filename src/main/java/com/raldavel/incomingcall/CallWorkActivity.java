/*
 * Performs the answer or reject chosen on the incoming-call window through TelecomManager, then
 * finishes at once, so it shows no screen of its own.
 */
package com.raldavel.incomingcall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telecom.TelecomManager;

/**
 * Carries out the choice made on the incoming-call window, then closes.
 */
public class CallWorkActivity extends Activity {
    public enum CALL_OP {
        CALL_ACCEPT, CALL_REJECT
    }

    /**
     * Set by the window's buttons before they start this activity.
     */
    public static CALL_OP sCall_op;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        // A null or unknown value matches neither branch, so the call is left alone and the
        // activity only finishes.
        if (sCall_op == CALL_OP.CALL_ACCEPT) {
            telecomManager.acceptRingingCall();
        } else if (sCall_op == CALL_OP.CALL_REJECT) {
            telecomManager.endCall();
        }
        finish();
    }
}
