/*
 * The four calls needed to fill an overlay from a layout, reach its views, and show or remove it.
 */
package com.raldavel.incomingcall.windows;

import android.view.View;

/**
 * A window shown over other apps, such as the incoming-call screen.
 */
public interface IFloatingWindow {
    void setContentView(int layoutId);

    View findViewById(int id);

    void show();

    void dismiss();
}
