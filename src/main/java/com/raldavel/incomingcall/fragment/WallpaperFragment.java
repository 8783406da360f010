/*
 * Shows wallpaper categories in a horizontal list above a grid of wallpaper images, both loaded
 * from the network. A worker thread fetches the categories and starts one thread per category,
 * each putting that category's image URLs into a shared concurrent map. Once they finish, the
 * category list goes to a Handler, which fills the horizontal list and shows the first category's
 * images. Tapping a category refills the grid from the map, and tapping an image opens a detail
 * screen with its URL.
 */
package com.raldavel.incomingcall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldavel.incomingcall.activity.WallpaperDetailActivity;
import com.raldavel.incomingcall.adapter.AllWapaperAdapter;
import com.raldavel.incomingcall.adapter.WallpaperTypeAdapter;
import com.raldavel.incomingcall.entity.TypeBean;
import com.raldavel.incomingcall.util.Contrast;
import com.raldavel.incomingcall.util.HttpClient;
import com.raldavel.incomingcall.util.JsonUtil;
import com.ldx.ola.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperFragment extends Fragment implements AdapterView.OnItemClickListener, WallpaperTypeAdapter.OnItemClickListener {
    private GridView mAllWallpaperList;

    /**
     * Backs the grid adapter, so a grid position indexes this list directly.
     */
    List<String> mAllWallpaper = new ArrayList<>();
    List<TypeBean> mTypeWallpaper = new ArrayList<>();
    private AllWapaperAdapter mAllWapaperAdapter;
    private WallpaperTypeAdapter mWallpaperTypeAdapter;
    LinearLayoutManager linearLayoutManager;
    private RecyclerView mTypeListView;
    /**
     * Set when a smooth scroll targets an item past the last visible one; the scroll listener then
     * finishes the move once scrolling stops.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    private LinearLayout mAdContainer;
    /**
     * Maps a category id to its image URLs; written by the request threads and read on the
     * handler's thread, hence the concurrent map. A repeated id keeps whichever list was put last.
     */
    Map<String, List> map = new ConcurrentHashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_wallpaper_fragment, container, false);

        mAllWallpaperList = view.findViewById(R.id.all_wallpaper);
        mTypeListView = view.findViewById(R.id.type_horizontal);
        mAdContainer = view.findViewById(R.id.ad_banner_view);
        return view;
    }

    public void initView() {
        // Both adapters wrap the fields' lists, so later changes to those lists show after a
        // notify call or a new adapter.
        mAllWapaperAdapter = new AllWapaperAdapter(getContext(), mAllWallpaper);
        mWallpaperTypeAdapter = new WallpaperTypeAdapter(getContext(), mTypeWallpaper);

        mAllWallpaperList.setOnItemClickListener(this);
        mWallpaperTypeAdapter.setOnItemClickListener(this);

        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTypeListView.setLayoutManager(linearLayoutManager);
        mTypeListView.setAdapter(mWallpaperTypeAdapter);
        mAllWallpaperList.setAdapter(mAllWapaperAdapter);

        mTypeListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs the second pass of smoothMoveToPosition: once the first scroll has stopped,
                // the target is visible and the method takes its middle branch.
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false;
                    smoothMoveToPosition(mTypeListView, mToPosition);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views and adapters must exist before loading starts, because the handler notifies
        // those adapters when the data arrives.
        initView();
        initData();
    }

    //指定位置，平滑移动到当前位置
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // The target is placed against the visible range. With items 3 to 7 on screen, position 1
        // scrolls straight to it; position 5 gives movePosition 2, the third visible child;
        // position 10 scrolls toward it and records it for a second pass.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Keeps getChildAt within the visible children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // Stores the target for the scroll listener, which calls this method again when the
            // list goes idle.
            mToPosition = position;
            mShouldScroll = true;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getContext(), WallpaperDetailActivity.class);
        // Passes the URL of the tapped image under the key image_url.
        intent.putExtra("image_url", mAllWallpaper.get(position));
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
        // Marks the tapped category in the category adapter.
        mWallpaperTypeAdapter.setCheck(position);
        if (!mAllWallpaper.isEmpty()) {
            mAllWallpaper.clear();
            // A fresh adapter on the now-empty list clears the grid before the new category's URLs
            // are added.
            mAllWapaperAdapter = new AllWapaperAdapter(getContext(), mAllWallpaper);
            mAllWallpaperList.setAdapter(mAllWapaperAdapter);
        }
        List urls = map.get(mTypeWallpaper.get(position).getId());
        // The list is null where this type's request failed; the grid then stays empty.
        if (urls != null) {
            mAllWallpaper.addAll(urls);
        }
        // A new adapter is built again on the same list so the grid shows the added URLs.
        mAllWapaperAdapter = new AllWapaperAdapter(getContext(), mAllWallpaper);
        mAllWallpaperList.setAdapter(mAllWapaperAdapter);
    }

    /**
     * Loading runs on background threads, so this returns at once; results arrive later through
     * the handler.
     */
    public void initData() {
        getImageAndType();
    }

    public void getImageAndType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, which is why it runs on its own thread instead of the
                // main thread.
                JSONObject object = HttpClient.getObj(Contrast.TYPE_URL, "GET", "", 30);
                JSONArray jsonArray = JsonUtil.getJsonArray("data", object);
                List<TypeBean> list = new ArrayList<>();
                List<Thread> requests = new ArrayList<>();
                // Each category entry becomes a TypeBean; a missing field falls back to an empty
                // string.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String name = JsonUtil.getStringByArray("name", "", i, jsonArray);
                    String id = JsonUtil.getStringByArray("id", "", i, jsonArray);
                    String url = JsonUtil.getStringByArray("url", "", i, jsonArray);
                    TypeBean typeBean = new TypeBean();
                    typeBean.setId(id);
                    typeBean.setName(name);
                    typeBean.setUrl(url);
                    list.add(typeBean);
                    // One image request per type runs in parallel; the map fills in any order.
                    requests.add(getAllImage(id));
                }
                // Waits for every type's images, so that message 1 finds the first type's list.
                for (Thread request : requests) {
                    // An interrupt ends only the current wait; the loop goes on to join the
                    // remaining requests.
                    try {
                        request.join();
                    } catch (InterruptedException e) {
                    }
                }
                // 发消息更新
                Message message = new Message();
                message.what = 1;
                message.obj = list;
                // Hands the category list to the handler, whose thread may touch the views.
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Starts the request for one category and returns its running thread so the caller can join
     * it.
     */
    public Thread getAllImage(String id) {
        Thread request = new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetches this category's images by appending its id to the wallpaper address,
                // with an empty request body.
                JSONObject object = HttpClient.getObj(Contrast.WALLPAPER_URL + id, "POST", "", 30);
                JSONArray jsonArray = JsonUtil.getJsonArray("data", object);
                List<String> bcgList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    String bcg_url = JsonUtil.getStringByArray("url", "", j, jsonArray);
                    bcgList.add(bcg_url);
                }
                // Stored only once the whole list is built, so a reader never sees a part-filled
                // list for this id.
                map.put(id, bcgList);
            }
        });
        request.start();
        return request;
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that creates the
     * fragment and runs handleMessage there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<TypeBean> list = (List<TypeBean>) msg.obj;
                // Clears old entries first, so a second load replaces the categories rather than
                // appending duplicates.
                if (!mTypeWallpaper.isEmpty()) {
                    mTypeWallpaper.clear();
                }
                mTypeWallpaper.addAll(list);
                // The type adapter holds mTypeWallpaper itself, so notifying is enough and no new
                // adapter is needed.
                mWallpaperTypeAdapter.notifyDataSetChanged();

                if (!mAllWallpaper.isEmpty()) {
                    mAllWallpaper.clear();
                }
                // Where the first type's request failed, addAll receives null and throws, and an
                // empty type list makes get(0) throw. Both are swallowed, leaving the grid empty.
                if (!map.isEmpty()) {
                    try {
                        mAllWallpaper.addAll(map.get(mTypeWallpaper.get(0).getId()));
                        mAllWapaperAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };
}
