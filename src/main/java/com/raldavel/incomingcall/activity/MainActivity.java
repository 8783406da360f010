/*
 * Hosts two tabs, wallpaper and personal center, as fragments in one container. On creation it
 * also initializes ContactTh and DataCenter and starts CallService and InCallServices through
 * StartUtil. initFragment puts the wallpaper tab in first. Later tab taps go through
 * switchFragment, which hides the current fragment and adds or shows the target, so both stay
 * alive; currentFragment tracks the visible one. The selected tab's label is blue and the other is
 * black, and back presses pass through a double-press exit check.
 */
package com.raldavel.incomingcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raldavel.incomingcall.db.DataCenter;
import com.raldavel.incomingcall.fragment.PersonCenterFragment;
import com.raldavel.incomingcall.fragment.WallpaperFragment;
import com.raldavel.incomingcall.service.CallService;
import com.raldavel.incomingcall.service.InCallServices;
import com.raldavel.incomingcall.threds.ContactTh;
import com.raldavel.incomingcall.util.StartUtil;
import com.ldx.ola.R;

public class MainActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    private TextView mWallpaper, mPersonCenter;
    RelativeLayout mWallpaperRl, mPersonCenterRl;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    long exitTime;
    FrameLayout mFragmentContent;

    WallpaperFragment wallpaperFragment;
    PersonCenterFragment personCenterFragment;
    Fragment currentFragment;
    FragmentTransaction transaction;
    FragmentManager manager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ContactTh.get().init(this);
        initView();
        initFragment();
        DataCenter.get().init(this);

        Intent intent = new Intent(this, CallService.class);
        StartUtil.startSelfService(this, intent);


        Intent intentc = new Intent(this, InCallServices.class);
        StartUtil.startSelfService(this, intentc);


    }

    public void initView() {
        mPersonCenter = findViewById(R.id.person_tv);
        mWallpaper = findViewById(R.id.wallpaper_tv);
        mFragmentContent = findViewById(R.id.fragment_content);

        mWallpaperRl = findViewById(R.id.wallpaper_rl);
        mPersonCenterRl = findViewById(R.id.person_rl);
        mWallpaperRl.setOnClickListener(this);

        mPersonCenterRl.setOnClickListener(this);
        mWallpaper.setTextColor(getResources().getColor(R.color.blue));
        mPersonCenter.setTextColor(getResources().getColor(R.color.black));
    }

    public void initFragment() {
        wallpaperFragment = new WallpaperFragment();
        personCenterFragment = new PersonCenterFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace is used only for this first fragment; currentFragment must be set here so
        // switchFragment has something to hide on the first tap.
        transaction.replace(R.id.fragment_content, wallpaperFragment).commit();
        currentFragment = wallpaperFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wallpaper_rl:
                switchFragment(wallpaperFragment);
                mWallpaper.setTextColor(getResources().getColor(R.color.blue));
                mPersonCenter.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.person_rl:
                switchFragment(personCenterFragment);
                mWallpaper.setTextColor(getResources().getColor(R.color.black));
                mPersonCenter.setTextColor(getResources().getColor(R.color.blue));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for back, so the usual back handling is bypassed and exit()
        // alone decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two back presses within 2000 ms end the process. Example: presses at t=10000 and t=11500
     * differ by 1500, so the app exits; a second press at t=12500 differs by 2500, so it shows the
     * toast again and resets exitTime.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    /**
     * Hiding instead of replacing keeps each fragment's views and state; isAdded decides whether
     * the target needs its first add or only a show.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.hide(currentFragment)
                    .add(R.id.fragment_content, targetFragment)
                    .commit();
        } else {
            transaction.hide(currentFragment)
                    .show(targetFragment)
                    .commit();
        }
        currentFragment = targetFragment;
    }


}
