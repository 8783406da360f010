/*
 * Previews one wallpaper URL and records it as the call picture. Each button leads to save, either
 * directly for all calls or through chooseContact for one number. save works on a new thread:
 * cacheImage downloads the file and registers it under the URL, the InCallBean row is written
 * through DataCenter, and the UI thread then shows a toast and runs openSetup. mImageUrl is the
 * one key shared by the cache row and the call row.
 */
package com.raldavel.incomingcall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raldavel.incomingcall.db.DataCenter;
import com.raldavel.incomingcall.entity.ImageBean;
import com.raldavel.incomingcall.entity.InCallBean;
import com.raldavel.incomingcall.threds.ContactTh;
import com.raldavel.incomingcall.util.Contrast;
import com.raldavel.incomingcall.util.HttpClient;
import com.raldavel.incomingcall.util.Preferences;
import com.ldx.ola.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Shows the wallpaper at the "image_url" extra and sets it as the call picture, for all calls or
 * for one contact.
 */
public class WallpaperDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate; it is the preview source, the download address and the database key.
     */
    private String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_detail_layout);
        mImageUrl = getIntent().getStringExtra("image_url");
        Glide.with(this).load(mImageUrl)
                .placeholder(R.drawable.ic_launcher_background)
                .into((ImageView) findViewById(R.id.detail_image));
        findViewById(R.id.set_all).setOnClickListener(this);
        findViewById(R.id.set_contact).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_all:
                save(Contrast.ALL, null, null);
                break;
            case R.id.set_contact:
                chooseContact();
                break;
        }
    }

    /**
     * Lists the contacts that ContactTh loaded, as "name number"; the one picked gets the picture.
     */
    private void chooseContact() {
        final Map<String, String> contacts = ContactTh.get().getContactMap();
        // An empty map, whether nothing has loaded or nothing was readable, gives a toast and no
        // dialog.
        if (contacts.isEmpty()) {
            Toast.makeText(this, "没有找到联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        // The keys are copied to an array so that the dialog's row index maps back to a number.
        // items follows the same order, so items[0] is the name of numbers[0], a space, then
        // numbers[0].
        final String[] numbers = contacts.keySet().toArray(new String[0]);
        String[] items = new String[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            items[i] = contacts.get(numbers[i]) + " " + numbers[i];
        }
        new AlertDialog.Builder(this)
                .setTitle("选择联系人")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row, so numbers[which] and its name
                        // form a SINGLE row.
                        save(Contrast.SINGLE, contacts.get(numbers[which]), numbers[which]);
                    }
                })
                .show();
    }

    /**
     * Off the main thread: caches the picture, then stores the row. "all" replaces every row;
     * a contact's row is updated where its number has one, else added.
     */
    private void save(final String type, final String name, final String number) {
        // cacheImage does network and file I/O and DataCenter touches storage, so all of it runs
        // off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs before the row is written. A failed download returns quietly and the row is
                // still stored.
                cacheImage();
                InCallBean bean = new InCallBean();
                bean.setType(type);
                bean.setName(name);
                bean.setPhone_number(number);
                bean.setPath(mImageUrl);
                if (Contrast.ALL.equals(type)) {
                    DataCenter.get().deleteAll();
                    DataCenter.get().add(bean);
                } else if (DataCenter.get().queryContract(number) != null) {
                    DataCenter.get().update(bean);
                } else {
                    DataCenter.get().add(bean);
                }
                // Toasts and activity starts happen on the UI thread, hence the hop back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WallpaperDetailActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        openSetup();
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads the picture into the files folder once; queryImg(url) gives the file afterwards.
     */
    private void cacheImage() {
        // A URL already in the cache table is not fetched again.
        if (DataCenter.get().queryImg(mImageUrl) != null) {
            return;
        }
        // A GET request; null or empty data stops here with no file and no cache row.
        byte[] data = HttpClient.getResult(mImageUrl, "GET", "", 30);
        if (data == null || data.length == 0) {
            return;
        }
        // The name comes from the URL's hash in hex, so a URL always maps to the same file; a hash
        // of -1 gives wallpaper_ffffffff.
        File file = new File(getFilesDir(), "wallpaper_" + Integer.toHexString(mImageUrl.hashCode()));
        // On a write error the method returns before the cache row is added, so a cache row is
        // added only after a complete write.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return;
        }
        ImageBean imageBean = new ImageBean();
        imageBean.setImage_name(mImageUrl);
        imageBean.setImage_path(file.getPath());
        DataCenter.get().addCache(imageBean);
    }

    /**
     * The call window needs the overlay, phone and notification setup: until all are done the
     * setup screen opens (the permission guide on vivo).
     */
    private void openSetup() {
        Preferences preferences = Preferences.get();
        // Each flag defaults to false, so when none is stored the setup screen opens.
        if (!preferences.getBoolean("float_box", false) || !preferences.getBoolean("call", false)
                || !preferences.getBoolean("notify", false)) {
            startActivity(new Intent(this, Build.MANUFACTURER.equals("vivo")
                    ? PermissionActivity.class : StartActivity.class));
        }
    }
}
