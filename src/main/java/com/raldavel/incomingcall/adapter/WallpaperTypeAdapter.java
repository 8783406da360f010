/*
 * Binds a list of TypeBean items to rows that show an image loaded through Glide, a title, and a
 * selection bar visible only on the selected row. The selected index is shared by setCheck and the
 * click handler and starts at 0, so the first row is highlighted before any choice. Tapping a
 * row's image first reports the position to the registered listener, then moves the highlight and
 * rebinds every row.
 */
package com.raldavel.incomingcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldavel.incomingcall.entity.TypeBean;
import com.raldavel.incomingcall.widget.CustomImageView;
import com.ldx.ola.R;

import java.util.List;

public class WallpaperTypeAdapter extends RecyclerView.Adapter<WallpaperTypeAdapter.ViewHolder>
{

	private LayoutInflater mInflater;
	private List<TypeBean> mDatas;
	private Context sContext;
	/**
	 * Index of the highlighted row; 0 by default, so row 0 shows its bar initially.
	 */
	private int selectPosition = 0;
	private  boolean isInit = true;

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}



	/**
	 * Changes only the index; the highlight moves on screen only after the caller triggers a
	 * rebind.
	 */
	public void setCheck(int position) {
		selectPosition = position;
		System.out.println("sssss>>>>>>>"+selectPosition);
	}

	/**
	 * The list is stored by reference, so edits made by the caller appear after a notify call.
	 */
	public WallpaperTypeAdapter(Context context, List<TypeBean> list)
	{
		mInflater = LayoutInflater.from(context);
		mDatas = list;
		sContext=context;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.call_wallpaper_adapter,parent,false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull  WallpaperTypeAdapter.ViewHolder holder, final int position) {

		// The same drawable serves as placeholder while loading and as the fallback if the load
		// fails.
		Glide.with(sContext).load(mDatas.get(position).getUrl())

				.placeholder(R.drawable.ic_launcher_background)

				.error(R.drawable.ic_launcher_background)

				.into(holder.type_imag);

		holder.type_title.setText(mDatas.get(position).getName());

		if (selectPosition == position) {
			holder.select_bar.setVisibility(View.VISIBLE);


		} else {

			// GONE rather than INVISIBLE, so unselected rows reserve no space for the bar.
			holder.select_bar.setVisibility(View.GONE);

		}

		// With no listener registered, a tap does nothing at all, not even moving the highlight.
		holder.type_imag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position);
					selectPosition = position;
					notifyItemChanged(selectPosition);
					if(selectPosition>=0){
						// A full rebind is what hides the bar on the previously highlighted row,
						// whose position is no longer held anywhere.
						notifyDataSetChanged();
					}
				}

			}
		});


	}
	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		CustomImageView type_imag;
		TextView type_title;
		TextView select_bar;
		public ViewHolder(View itemView) {
			super(itemView);
			type_imag = itemView.findViewById(R.id.type_imag);
			type_title = itemView.findViewById(R.id.type_title);
			select_bar = itemView.findViewById(R.id.select_bar);
		}
	}


}
