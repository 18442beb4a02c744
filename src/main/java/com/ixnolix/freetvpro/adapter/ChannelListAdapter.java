/*
 * Binds LiveChannel entries to rows of the live_channel_item layout. Each row shows a zero-padded
 * number, the name, an optional logo, a favourite colour and a selection highlight. A logo comes
 * from a bitmap already cached on the channel, from an HTTP URL loaded through Glide, or from an
 * inline base64 JPEG or PNG data URI. When Glide finishes, the bitmap is stored on the channel and
 * getView is rerun for that row if it is still on screen, so the second pass uses the cached
 * bitmap.
 */
package com.ixnolix.freetvpro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.model.LiveChannel;
import com.ixnolix.freetvpro.view.ListView;

import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LiveChannel> mChannelList;
	/**
	 * Compared against LiveChannel.getId() rather than the row position; -1 is the starting value
	 * before any channel is set.
	 */
	private int mSelectChannel = -1;

	public ChannelListAdapter(Context context, ArrayList<LiveChannel> channelList) {
		mContext = context;
		mChannelList = channelList;
	}

	/**
	 * Replaces the backing list by reference and asks the list to rebind every visible row.
	 */
	public void setChannelList(ArrayList<LiveChannel> channelList) {
		mChannelList = channelList;
		notifyDataSetChanged();
	}

	public int getSelectChannel() {
		return mSelectChannel;
	}

	/**
	 * No notifyDataSetChanged here, so the highlight moves only when the caller next refreshes the
	 * list.
	 */
	public void setSelectChannel(int selectChannel) {
		mSelectChannel = selectChannel;
	}

	@Override
	public int getCount() {
		return mChannelList.size();
	}

	@Override
	public LiveChannel getItem(int position) {
		return mChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
	
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		LiveViewHolder holder;

		if (convertView == null) {
			holder = new LiveViewHolder();
			convertView = inflater.inflate(R.layout.live_channel_item, null);
			holder.channelIcon = (ImageView) convertView.findViewById(R.id.live_channel_icon);
			holder.channelNumText = (TextView) convertView.findViewById(R.id.live_channel_num);
			holder.channelNameText = (TextView) convertView.findViewById(R.id.live_channel_name);
			convertView.setTag(holder);
		} else {
			holder = (LiveViewHolder) convertView.getTag();
		}

		final LiveChannel channel = getItem(position);

		// Logo visibility is one global switch from IPTVManager, applied to every row alike.
		if (IPTVManager.isExistLogo()) {
			holder.channelIcon.setVisibility(View.VISIBLE);
		} else {
			holder.channelIcon.setVisibility(View.GONE);
		}

		// Pads the channel index to four digits, so index 7 shows as 0007.
		holder.channelNumText.setText(String.format("%04d", channel.getIndex()));
		holder.channelNameText.setText(channel.getChannelName());

		if (holder.channelIcon.getVisibility() == View.VISIBLE) {

			// Reset first because a recycled row may still hold another channel's logo; branches
			// that set nothing leave this image.
			holder.channelIcon.setImageResource(R.drawable.default_background);
			
			if (channel.getChannelIconUrl() != null && !TextUtils.isEmpty(channel.getChannelIconUrl())) {

				// A bitmap stored by an earlier Glide load takes precedence, so the row does not
				// load again each time it scrolls back in.
				if (channel.getBitmap() != null) {

					holder.channelIcon.setImageBitmap(channel.getBitmap());
				}
				else if (channel.getChannelIconUrl().startsWith("http")) {
					
					// Loads into a 48 by 48 target rather than the ImageView itself, so the result
					// is cached on the channel and the row is rebound, instead of being drawn into
					// a view that may since show another channel.
					Glide.with(parent.getContext()).load(channel.getChannelIconUrl()).asBitmap().centerCrop()
							.placeholder(android.R.drawable.progress_indeterminate_horizontal)
							.error(R.drawable.default_tv).into(new SimpleTarget<Bitmap>(48, 48) {
								@Override
								public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
									
									channel.setBitmap(resource);

									// The rebind needs the first and last visible positions, taken
									// from the app's own ListView type; any other parent only gets
									// the cached bitmap.
									if (parent instanceof ListView) {

										ListView listview = (ListView) parent;
										int firstPosition = listview.getFirstVisiblePosition();
										int lastPosition = listview.getLastVisiblePosition();

										// Children are indexed from the first visible row: with
										// first visible 10 and position 12, child 2 is rebound.
										// Rows now off screen pick up the cached bitmap when next
										// bound.
										if (firstPosition <= position && lastPosition >= position) {
											View view = listview.getChildAt(position - firstPosition);
											getView(position, view, listview);
										}
									}
								}
							});
				} else if (channel.getChannelIconUrl().startsWith("data:image/jpeg;base64,")) {
					// Strips the data URI prefix and decodes the base64 remainder to bytes for
					// BitmapFactory.
					String encodedDataString = channel.getChannelIconUrl().replace("data:image/jpeg;base64,", "");
					try {
						byte[] imageAsBytes = Base64.decode(encodedDataString.getBytes(), Base64.DEFAULT);
						holder.channelIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
					} catch (IllegalArgumentException e) {
						// A malformed payload keeps the placeholder set above.
					}
				} else if (channel.getChannelIconUrl().startsWith("data:image/png;base64,")) {
					String encodedDataString = channel.getChannelIconUrl().replace("data:image/png;base64,", "");
					try {
						byte[] imageAsBytes = Base64.decode(encodedDataString.getBytes(), Base64.DEFAULT);
						holder.channelIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
					} catch (IllegalArgumentException e) {
						// A malformed payload keeps the placeholder set above.
					}
				}
			} else {
				// A null or empty logo URL gets the default TV image instead of the blank
				// background.
				holder.channelIcon.setImageResource(R.drawable.default_tv);
			}
		}
		
		// Colours are set on both branches because recycled rows keep the previous row's colour.
		if (getItem(position).isFav()) {
			holder.channelNumText.setTextColor(mContext.getResources().getColor(R.color.skyblue));
			holder.channelNameText.setTextColor(mContext.getResources().getColor(R.color.skyblue));
		} else {
			holder.channelNumText.setTextColor(Color.WHITE);
			holder.channelNameText.setTextColor(Color.WHITE);
		}
		
		if (mSelectChannel == channel.getId()) {
			convertView.setBackgroundResource(R.drawable.list_s2);
		}else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	static class LiveViewHolder {

		ImageView channelIcon;
		TextView  channelNumText;
		TextView  channelNameText;
	}
}
