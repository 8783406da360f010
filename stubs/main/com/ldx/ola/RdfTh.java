package com.ldx.ola;

import android.content.Context;

/**
 * Stand-in (stubs/): CallApp calls RdfTh.init(Context) at start, and nothing in the project tells
 * what the real class does or reads from it, so this one does nothing.
 */
public class RdfTh {
    public static void init(Context context) {
    }
}
