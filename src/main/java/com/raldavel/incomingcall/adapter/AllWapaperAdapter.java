/*
 * Backs a grid of wallpapers from a list of URLs. Each cell is a recycled wallpaper_item view
 * whose image Glide loads, showing the launcher background while loading and on error.
 */
package com.raldavel.incomingcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ldx.ola.R;

import java.util.List;

/**
 * The wallpaper grid: one picture a URL, loaded by Glide.
 */
public class AllWapaperAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mUrls;

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it are what
     * getCount and getView read.
     */
    public AllWapaperAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; a recycled view gets a new Glide load
        // that replaces its old image.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wallpaper_item, parent, false);
        }
        Glide.with(mContext).load(mUrls.get(position))
                .placeholder(R.drawable.ic_launcher_background)
                .error(R.drawable.ic_launcher_background)
                .into((ImageView) convertView.findViewById(R.id.wallpaper_image));
        return convertView;
    }
}
