/*
 * Runs in the foreground, listens for call-state changes and shows a floating incoming-call window
 * while the phone rings. On ringing it builds the window from the stored call entry for the
 * number, or the first stored entry, and its image, and shows the contact name or the bare number.
 * Accept and reject buttons set a static operation on CallWorkActivity and start it. When the call
 * goes idle the window is dismissed. mWindow is shared by the listener and the button handlers,
 * and each clears it after dismissing.
 */
package com.raldavel.incomingcall.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldavel.incomingcall.CallWorkActivity;
import com.raldavel.incomingcall.db.DataCenter;
import com.raldavel.incomingcall.entity.InCallBean;
import com.raldavel.incomingcall.threds.ContactTh;
import com.raldavel.incomingcall.util.ImageUtils;
import com.raldavel.incomingcall.util.StartUtil;
import com.raldavel.incomingcall.windows.FloatingWindow;
import com.raldavel.incomingcall.windows.IFloatingWindow;
import com.ldx.ola.R;

import java.util.List;
import java.util.Map;

// 这里负责显示弹窗，功能实现
public class InCallServices extends Service {

    /**
     * Holds the window on screen; null when none is shown, which lets the next ringing state
     * create one.
     */
    private IFloatingWindow mWindow;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Context mContext;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = StartUtil.build2(getApplicationContext());
        startForeground(111, notification);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // START_STICKY asks the system to recreate the service after it is killed, so call
        // monitoring resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the call-state events registered in onStartCommand.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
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
                case TelephonyManager.CALL_STATE_RINGING: {
                    // Ringing can be reported more than once for one call; the check keeps a
                    // second window from stacking.
                    if (mWindow == null) {
                        mWindow = showCallWindow(getBaseContext(), phoneNumber);
                    }

                    break;
                }
            }
        }
    };

    private IFloatingWindow showCallWindow(Context context, String num) {
        IFloatingWindow fw = new FloatingWindow(context);
        fw.setContentView(R.layout.calling_layout);
        TextView tvNumber = (TextView) fw.findViewById(R.id.number_info);
        TextView info = (TextView) fw.findViewById(R.id.number_attribution);
        InCallBean inCallBean = search(num);
        // With no entry for the number and none stored, no window is shown and mWindow stays null,
        // so a later ringing event tries again.
        if (inCallBean == null) return null;
        View inCallUiImage = fw.findViewById(R.id.incall_ui_image);
        System.out.println();

        // Looks up the image for the entry's path through DataCenter and turns it into a bitmap
        // for the window background.
        Bitmap bitmap = ImageUtils.get(context).getBimap(DataCenter.get().queryImg(inCallBean.getPath()), 1);
        RelativeLayout bg = (RelativeLayout) fw.findViewById(R.id.incall_ui_bg);
        Resources res = getResources();
        BitmapDrawable bd = new BitmapDrawable(res, bitmap);
        inCallUiImage.setBackground(bd);
        tvNumber.setText(getContact(num));
        fw.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                responseCall(context, true);
                fw.dismiss();
                mWindow = null;
            }
        });
        fw.findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                responseCall(context, false);
                fw.dismiss();
                mWindow = null;
            }
        });
        fw.show();
        return fw;
    }


    public InCallBean search(String num) {
        // An entry matched to this number wins; otherwise the first stored entry is used, and an
        // empty or failing query gives null.
        InCallBean bean = DataCenter.get().queryContract(num);
        if (bean == null) {
            try {
                List<InCallBean> query = DataCenter.get().query();
                bean = query.get(0);
            } catch (Exception e) {
                bean = null;
            }
        }
        return bean;
    }

    public String getContact(String phone) {
        Map<String, String> map = ContactTh.get().getContactMap();
        String name = map.get(phone);
        // A contact name that is missing or empty falls back to showing the number.
        if (name == null || name.equals("")) {
            return phone;
        } else {
            return name;
        }
    }

    private void responseCall(Context context, boolean acceptCall) {
        if (acceptCall) {
            // The choice goes through a static field read by CallWorkActivity, so it is set before
            // that activity starts.
            CallWorkActivity.sCall_op = CallWorkActivity.CALL_OP.CALL_ACCEPT;
        } else {
            CallWorkActivity.sCall_op = CallWorkActivity.CALL_OP.CALL_REJECT;
        }
        Intent intent = new Intent(context, CallWorkActivity.class);
        // NEW_TASK is needed because the context here is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
