/*
 * Lists four permission steps, each with a button whose label shows whether the user confirmed
 * that step as enabled. Confirmations are stored in Preferences under isOpen1 to isOpen4 and read
 * at creation. A tap sends the user to the matching settings page through JumpPermissionManagement
 * or MobieUtil. On one manufacturer, the first three steps first show an explanatory dialog, and
 * the activity window stays fully transparent until that dialog is dismissed. When a page started
 * for result with code 100 to 103 returns RESULT_CANCELED, showAlert asks whether the permission
 * is now on and saves the answer.
 */
package com.raldavel.incomingcall.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.raldavel.incomingcall.util.JumpPermissionManagement;
import com.raldavel.incomingcall.util.MobieUtil;
import com.raldavel.incomingcall.util.Preferences;
import com.raldavel.incomingcall.widget.PermissionDialog;
import com.raldavel.incomingcall.widget.PermissionDialog2;
import com.ldx.ola.R;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtn1, mBtn2, mBtn3, mBtn4;
    private RelativeLayout mBack;
    private LinearLayout  mAdContainer;
    /**
     * In-memory copies of the four stored flags; showAlert writes each one back to Preferences
     * together with its button label.
     */
    boolean isOpen1,isOpen2,isOpen3,isOpen4;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_layout);
        // Each defaults to false, so on a fresh install every button shows the not-yet-enabled
        // label.
        isOpen1 = Preferences.get().getBoolean("isOpen1", false);
         isOpen2 = Preferences.get().getBoolean("isOpen2", false);
         isOpen3 = Preferences.get().getBoolean("isOpen3", false);
         isOpen4 = Preferences.get().getBoolean("isOpen4", false);
        mAdContainer = findViewById(R.id.ad_banner_view);
        initView();
    }

    public void initView() {
        mBack = findViewById(R.id.back_rl);
        mBtn1 = findViewById(R.id.btn_open1);
        mBtn2 = findViewById(R.id.btn_open2);
        mBtn3 = findViewById(R.id.btn_open3);
        mBtn4 = findViewById(R.id.btn_open4);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtn4.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Each button gets one of two labels, tap to enable or enabled; showAlert switches between
        // the same two texts later.
        if(!isOpen1) {
            mBtn1.setText("点击开启");
        }else{
            mBtn1.setText("已开启");
        }
        if(!isOpen2) {
            mBtn2.setText("点击开启");
        }else{
            mBtn2.setText("已开启");
        }
        if(!isOpen3) {
            mBtn3.setText("点击开启");
        }else{
            mBtn3.setText("已开启");
        }
        if(!isOpen4) {
            mBtn4.setText("点击开启");
        }else{
            mBtn4.setText("已开启");
        }
    }
    /**
     * Dialog for the floating-window step. The settings jump runs in the dismiss listener, so it
     * happens however the dialog is closed, and alpha is set back to 1 to undo the transparency
     * set in onClick.
     */
    public void showPermission(){
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                JumpPermissionManagement jumpPermissionManagement = new JumpPermissionManagement(PermissionActivity.this);
                jumpPermissionManagement.jumpPermissionPage();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        dialog.show();
    }
    /**
     * n picks the page opened after dismissal: 1 opens notification access settings, 2 opens the
     * auto-start page, and any other value opens nothing and only restores the window.
     */
    public void showPermission2(String msg,final int n){
        PermissionDialog2 dialog = new PermissionDialog2(this);
        dialog.setMessage(msg);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                switch (n) {
                    case 1:
                        MobieUtil.gotoNotificationAccessSetting(PermissionActivity.this);
                        break;
                    case 2:
                            // Starting an explicit component that is not installed throws, and the
                            // catch falls back to this app's details page. Both paths use request
                            // code 102, so onActivityResult asks about the third button.
                            try {
                                Intent intent = new Intent();
                                intent.putExtra("packageName", "com.ldx.ola");
                                ComponentName comp = new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
                                intent.setComponent(comp);
                                startActivityForResult(intent,102);
                            } catch (Exception e) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent,102); //跳转到app详情界面
                            }
                            break;
                }
                // Restores full opacity; onClick set alpha to 0 before showing this dialog.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha =  1f;
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

    });
        dialog.show();
}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open1:
                // Only this manufacturer string gets the intermediate dialog. The window is made
                // transparent first, and the dialog's dismiss listener sets it back.
                if(Build.MANUFACTURER.equals("vivo")){
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0f;
                    getWindow().setAttributes(lp);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    showPermission();
                }else{
                    JumpPermissionManagement jumpPermissionManagement = new JumpPermissionManagement(PermissionActivity.this);
                    jumpPermissionManagement.jumpPermissionPage();
                }
                // 悬浮窗权限
                break;
            case R.id.btn_open2:
                if(Build.MANUFACTURER.equals("vivo")){
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0f;
                    getWindow().setAttributes(lp);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    showPermission2("通知管理",1);

                }else{
                    MobieUtil.gotoNotificationAccessSetting(this);
                }

                break;
            case R.id.btn_open3:

                if(Build.MANUFACTURER.equals("vivo")){
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0f;
                    getWindow().setAttributes(lp);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    // The message and n=2 select the auto-start branch in showPermission2.
                    showPermission2("自启动",2);

                }else{
                    MobieUtil.jumpStartInterface(this);
                }
                // 自启动
                break;
            // The fourth step opens system settings and finishes this screen at once, so no result
            // or confirmation question follows for it.
            case R.id.btn_open4:
                MobieUtil.goSystemSetting(this);
                finish();
                break;
            case R.id.back_rl:
                finish();
                break;
        }
    }
    /**
     * Only RESULT_CANCELED with codes 100 to 103 triggers the question, and each code is passed
     * through unchanged. For example, returning from the page started with 102 asks about the
     * third button; other codes or results do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult"+">>"+requestCode+">>>"+resultCode);
        if(resultCode==RESULT_CANCELED) {
            switch (requestCode) {
                case 100:
                    showAlert(100);
                    break;
                case 101:
                    showAlert(101);
                    break;
                case 102:
                    showAlert(102);
                    break;
                case 103:
                    showAlert(103);
                    break;
            }
        }
    }
    /**
     * item selects which flag, preference key and button the answer updates: 100 maps to isOpen1
     * and mBtn1, up to 103 for isOpen4 and mBtn4. Yes stores true and sets the enabled label, no
     * stores false and restores the tap-to-enable label, and unknown items change nothing.
     */
    public void showAlert(final int item){
        System.out.println("showAlert" );
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

// 设置Title的内容
        builder.setTitle("权限是否已开启？");
// Add the buttons
        builder.setPositiveButton("已开启", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                switch (item){
                    case 100:
                        isOpen1 = true;
                        Preferences.get().putBoolean("isOpen1",isOpen1);
                        mBtn1.setText("已开启");
                        break;
                    case 101:
                        isOpen2 = true;
                        Preferences.get().putBoolean("isOpen2",isOpen2);
                        mBtn2.setText("已开启");
                        break;
                    case 102:
                        isOpen3 = true;
                        Preferences.get().putBoolean("isOpen3",isOpen3);
                        mBtn3.setText("已开启");
                        break;
                    case 103:
                        isOpen4 = true;
                        Preferences.get().putBoolean("isOpen4",isOpen4);
                        mBtn4.setText("已开启");
                        break;
                }

            }
        });
        builder.setNegativeButton("未开启", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                switch (item){
                    case 100:
                        isOpen1 = false;
                        Preferences.get().putBoolean("isOpen1",isOpen1);
                        mBtn1.setText("点击开启");
                        break;
                    case 101:
                        isOpen2 = false;
                        Preferences.get().putBoolean("isOpen2",isOpen2);
                        mBtn2.setText("点击开启");
                        break;
                    case 102:
                        isOpen3 = false;
                        Preferences.get().putBoolean("isOpen3",isOpen3);
                        mBtn3.setText("点击开启");
                        break;
                    case 103:
                        isOpen4 = false;
                        Preferences.get().putBoolean("isOpen4",isOpen4);
                        mBtn4.setText("点击开启");
                        break;
                }
            }
        });
// Create the AlertDialog
        builder.show();
    }
}
