/*
 * Adds a message line to the guide dialog: setMessage formats the given setting name into the
 * guide_item string resource.
 */
package com.raldavel.incomingcall.widget;

import android.content.Context;
import android.widget.TextView;

import com.ldx.ola.R;

/**
 * The permission guide naming the setting to turn on.
 */
public class PermissionDialog2 extends PermissionDialog {

    public PermissionDialog2(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.guide_message)).setText(getContext().getString(R.string.guide_item, message));
    }
}
