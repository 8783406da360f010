/*
 * Reacts to a broadcast by registering a call-state listener with the telephony service. When the
 * phone rings, the listener builds and shows a floating incoming-call window; when the line goes
 * idle, it dismisses the window. The window's background comes from the InCallBean stored for the
 * number, resolved through DataCenter and ImageUtils. Its text is the contact name from ContactTh,
 * or the raw number if there is no name. The accept and reject buttons store the choice in
 * CallWorkActivity.sCall_op and launch that activity. mWindow is the shared state: null means no
 * window is shown, and every dismissal path also clears it.
 */
package com.raldavel.incomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.raldavel.incomingcall.db.DataCenter;
import com.raldavel.incomingcall.entity.InCallBean;
import com.raldavel.incomingcall.threds.ContactTh;
import com.raldavel.incomingcall.util.ImageUtils;
import com.raldavel.incomingcall.windows.FloatingWindow;
import com.raldavel.incomingcall.windows.IFloatingWindow;
import com.ldx.ola.R;

import java.util.Map;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Window on screen, or null; the ringing branch checks it so a repeated ringing event does not
     * stack a second window.
     */
    private IFloatingWindow mWindow;

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Kept because the listener callback receives only the state and number but needs a
        // context to build the window.
        mContext = context;
        System.out.println("广播onReceive");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mWindow != null) {
                        mWindow.dismiss();
                        mWindow = null;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mWindow == null) {

                        mWindow = showCallWindow(mContext, phoneNumber);
                    }
                    break;
            }
        }
    };
    private IFloatingWindow showCallWindow(final Context context, String phoneNumber) {
        final IFloatingWindow window = new FloatingWindow(context);

        window.setContentView(R.layout.calling_layout);

        TextView tvPhoneNum = (TextView) window.findViewById(R.id.number_info);

        TextView view = (TextView) window.findViewById(R.id.number_attribution);

        InCallBean bean = search(phoneNumber);

        View imageView = window.findViewById(R.id.incall_ui_image);
        System.out.println();
        // The bean's path is turned into an image reference by queryImg and decoded by ImageUtils;
        // the same query runs again below only for logging.
        Bitmap bitmap= ImageUtils.get(context).getBimap(DataCenter.get().queryImg(bean.getPath()), 1);
        System.out.println("数据库的图片路径>>>"+DataCenter.get().queryImg(bean.getPath()));
        System.out.println("缓存的bitmap>>>"+bitmap);
        Drawable bd = new BitmapDrawable(context.getResources(), bitmap);
        imageView.setBackground(bd);
        tvPhoneNum.setText(getContact(phoneNumber));

        window.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing mWindow after dismiss lets the next ringing event open a fresh window
                // instead of being skipped.
                responseCall(context, true);    // 接听电话
                window.dismiss();
                mWindow = null;
            }
        });
        window.findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                responseCall(context, false);    // 拒绝电话
                window.dismiss();
                mWindow = null;
            }
        });
        window.show();

        return window;
    }


    /**
     * Returns the bean stored for this number; if there is none, it falls back to the first entry
     * of the full DataCenter list.
     */
    public InCallBean search(String number) {
        InCallBean bean = DataCenter.get().queryContract(number);
        if(bean == null) {
            bean = DataCenter.get().query().get(0);
        }
        return bean;
    }
    /**
     * Looks the number up in ContactTh's number-to-name map; a null or empty name returns the
     * number itself, so an unknown caller shows its digits.
     */
    public String getContact(String  number){
        Map<String ,String > map = ContactTh.get().getContactMap();
        String name = map.get(number);

        if(name != null && !name.equals("")){
            return name;
        }
        return  number;
    }

    /**
     * The static flag is set before the activity starts so CallWorkActivity can read which button
     * was pressed; NEW_TASK is needed because this context may not be an activity.
     */
    private void responseCall(Context context, boolean isAccept) {
        if (isAccept) {
            CallWorkActivity.sCall_op = CallWorkActivity.CALL_OP.CALL_ACCEPT;
        } else {
            CallWorkActivity.sCall_op = CallWorkActivity.CALL_OP.CALL_REJECT;
        }
        Intent intent = new Intent(context, CallWorkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
