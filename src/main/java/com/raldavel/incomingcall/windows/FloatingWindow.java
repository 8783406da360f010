/*
 * Inflates a layout without a parent and attaches it directly to the WindowManager as a
 * full-screen, translucent overlay that takes no focus and appears over the lock screen.
 * setContentView must come before findViewById, show or dismiss. show and dismiss must alternate,
 * since each adds or removes the same view.
 */
package com.raldavel.incomingcall.windows;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A full-screen overlay added straight to the WindowManager; it needs the overlay permission
 * (WindowUtil.hasFloatingWindowPermission).
 */
public class FloatingWindow implements IFloatingWindow {
    private Context mContext;
    private WindowManager mWindowManager;
    private View mContentView;

    public FloatingWindow(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void setContentView(int layoutId) {
        // With a null root, no parent layout params apply; the window params in show set the size.
        mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    @Override
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    @Override
    public void show() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_PHONE is refused for apps from API 26 on; the overlay type replaces it.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE lets keys go to the app behind, while touches on the overlay still reach
        // its buttons.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        mWindowManager.addView(mContentView, params);
    }

    @Override
    public void dismiss() {
        mWindowManager.removeView(mContentView);
    }
}
