/*
 * Shows the privacy text as a static layout on top of BaseActivity, with no logic of its own.
 */
package com.raldavel.incomingcall.activity;

import android.os.Bundle;

import com.ldx.ola.R;

public class PrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_layout);
    }
}
