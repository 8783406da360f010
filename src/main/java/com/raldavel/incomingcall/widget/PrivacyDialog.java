/*
 * A consent dialog built from the privacy_dialog layout that passes each button press to a
 * listener set from outside. Neither back nor a touch outside can cancel it.
 */
package com.raldavel.incomingcall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ldx.ola.R;

/**
 * The privacy terms with agree and refuse buttons; it stays until one of them is pressed.
 */
public class PrivacyDialog extends Dialog {
    private OnAgreeListener mOnAgreeListener;
    private OnRefuseLisenter mOnRefuseLisenter;

    public interface OnAgreeListener {
        void agree();
    }

    public interface OnRefuseLisenter {
        void refuse();
    }

    public PrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.privacy_dialog);
        // Without this, back would close the dialog with neither agree nor refuse reported.
        setCancelable(false);
        findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set after construction but must
                // be set before the button is pressed.
                mOnAgreeListener.agree();
            }
        });
        findViewById(R.id.privacy_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnRefuseLisenter.refuse();
            }
        });
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        mOnAgreeListener = onAgreeListener;
    }

    public void setOnRefuseLisenter(OnRefuseLisenter onRefuseLisenter) {
        mOnRefuseLisenter = onRefuseLisenter;
    }
}
