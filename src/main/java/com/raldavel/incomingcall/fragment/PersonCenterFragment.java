/*
 * Shows the personal-center screen and opens the about, feedback or privacy screen when its row is
 * tapped. Rows are looked up in onCreateView and get their click listeners in onActivityCreated,
 * which runs after it, so the fields are set by then.
 */
package com.raldavel.incomingcall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldavel.incomingcall.activity.AboutAppActivity;
import com.raldavel.incomingcall.activity.FeedBackActivity;
import com.raldavel.incomingcall.activity.PrivacyActivity;
import com.ldx.ola.R;

public class PersonCenterFragment extends Fragment implements View.OnClickListener {
    LinearLayout mAdContainer;
    LinearLayout mFeed;
    LinearLayout mPrivacy;
    LinearLayout mAbout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The last argument is false so the view is returned to the fragment manager rather than
        // added to the container here.
        View view = inflater.inflate(R.layout.person_center_layout, container, false);
        mAbout = view.findViewById(R.id.about_ll);
        mFeed = view.findViewById(R.id.feed_ll);
        mPrivacy = view.findViewById(R.id.privacy_ll);
        mAdContainer = view.findViewById(R.id.ad_banner_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAbout.setOnClickListener(this);
        mFeed.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The row's view id picks the activity to start; a click from any other view matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.about_ll:
                startActivity(new Intent(getContext(), AboutAppActivity.class));
                break;
            case R.id.feed_ll:
                startActivity(new Intent(getContext(), FeedBackActivity.class));
                break;
            case R.id.privacy_ll:
                startActivity(new Intent(getContext(), PrivacyActivity.class));
                break;
        }
    }

}
