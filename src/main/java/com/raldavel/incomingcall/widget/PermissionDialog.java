/*
 * A plain dialog built from the permission_dialog layout. Its single button only dismisses it,
 * leaving whatever follows to the code that shows it.
 */
package com.raldavel.incomingcall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ldx.ola.R;

/**
 * Tells the user what to turn on in the settings page that opens when its one button dismisses it.
 */
public class PermissionDialog extends Dialog {

    public PermissionDialog(Context context) {
        super(context);
        setContentView(R.layout.permission_dialog);
        findViewById(R.id.guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
