/*
 * Shows the about screen as a static layout on top of BaseActivity, with no logic of its own.
 */
package com.raldavel.incomingcall.activity;

import android.os.Bundle;

import com.ldx.ola.R;

public class AboutAppActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
    }
}
