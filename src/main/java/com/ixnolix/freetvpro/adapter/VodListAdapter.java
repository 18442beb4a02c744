/*
 * Lists VodContents by name, reusing the live channel row layout with its number field hidden. The
 * selected VOD is tracked by its id. Setting it rebinds the list, so the highlight moves at once.
 */
package com.ixnolix.freetvpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.model.VodContents;

import java.util.ArrayList;

public class VodListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<VodContents> mVodList;
	private int mSelectVod = -1;

	public VodListAdapter(Context context, ArrayList<VodContents> vodContents) {
		mContext = context;
		mVodList = vodContents;
	}

	public void setVodContents(ArrayList<VodContents> vodContents) {
		mVodList = vodContents;
		notifyDataSetChanged();
	}

	public int getSelectVod() {
		return mSelectVod;
	}

	public void setSelectVod(int selectVod) {
		mSelectVod = selectVod;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mVodList.size();
	}

	@Override
	public VodContents getItem(int position) {
		return mVodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		VodViewHolder holder;

		if (convertView == null) {
			holder = new VodViewHolder();
			// The number view is hidden once at inflation and stays hidden when the row is
			// recycled.
			convertView = inflater.inflate(R.layout.live_channel_item, null);
			holder.vodNumText = (TextView) convertView.findViewById(R.id.live_channel_num);
			holder.vodNumText.setVisibility(View.GONE);
			holder.vodNameText = (TextView) convertView.findViewById(R.id.live_channel_name);
			convertView.setTag(holder);
		} else {
			holder = (VodViewHolder) convertView.getTag();
		}

		VodContents vod = getItem(position);
		// The padded id is still written to the hidden number view; id 42 becomes 0042.
		holder.vodNumText.setText(String.format("%04d", vod.getId()));
		holder.vodNameText.setText(vod.getVodName());

		// Matches on the vod id, not the position, so the highlight follows the item if the list
		// is reordered.
		if (mSelectVod == vod.getId()) {
			convertView.setBackgroundResource(R.drawable.list_s2);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	static class VodViewHolder {

		TextView vodNumText;
		TextView vodNameText;
	}
}
