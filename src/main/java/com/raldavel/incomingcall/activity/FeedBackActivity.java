/*
 * Shows the feedback screen; submitting only shows a confirmation toast and closes the screen,
 * while the back image just closes it.
 */
package com.raldavel.incomingcall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ldx.ola.R;

public class FeedBackActivity extends Activity  implements View.OnClickListener {
    private Button mSubmit;
    private ImageView imageView;
    private LinearLayout mAdContainer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        mSubmit = findViewById(R.id.feed_submit);
        mSubmit.setOnClickListener(this);
        imageView = findViewById(R.id.feed_back);
        mAdContainer = findViewById(R.id.ad_banner_view);
        imageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity; any click other than submit comes from the back image,
        // since only those two have this listener.
        if (view == mSubmit) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            finish();
        }
    }

}
