/*
 * Binds ServerInfo entries to checkbox rows showing a name, a bracketed URL or local file name,
 * and a checked mark on the chosen row. USB-sourced servers show only the last path segment of
 * their file. Built-in default servers show no URL, and neither do servers at the OpenBox hosts on
 * open-box devices. The chosen row is tracked by list position, not by server id.
 */
package com.ixnolix.freetvpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.model.ServerInfo;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<ServerInfo> mServerList;

	private int mServerIndex = -1;

	public ServerListAdapter(Context context, ArrayList<ServerInfo> serverinfo) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mServerList = serverinfo;
	}
	
	/**
	 * Swaps the list without notifyDataSetChanged; the caller has to refresh the list for the rows
	 * to change.
	 */
	public void setServerList(ArrayList<ServerInfo> serverinfo) {
		mServerList = serverinfo;
	}
	
	public int getServerIndex() {
		return mServerIndex;
	}
	public void setServerIndex(int serverIndex) {
		mServerIndex = serverIndex;
	}

	@Override
	public int getCount() {
		return mServerList.size();
	}

	@Override
	public ServerInfo getItem(int position) {
		return mServerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ServerListViewHolder holder;
		
		if (convertView == null) {

			holder = new ServerListViewHolder();
			convertView = mInflater.inflate(R.layout.server_checkbox_item, null);
			holder.mServerCheckBox = (ImageView) convertView.findViewById(R.id.server_checkbox);
			holder.mServerCheckBoxName = (TextView) convertView.findViewById(R.id.server_checkbox_name);
			holder.mServerUrl = (TextView) convertView.findViewById(R.id.server_checkbox_url);
			convertView.setTag(holder);
		} else {
			holder = (ServerListViewHolder) convertView.getTag();
		}

		boolean isOpenbox = false;

		String serverUrl = getItem(position).getServerUrl();
		// Servers at the OpenBox default hosts count as built-in only when the device is an open box.
		if (IPTVManager.isOpenBox() && (serverUrl.contains(IPTVManager.OPEN_BOX_SERVER1) || serverUrl.contains(IPTVManager.OPEN_BOX_SERVER2))) {
			isOpenbox = true;
		}

		holder.mServerCheckBoxName.setText(getItem(position).getServerName());

		if (getItem(position).getIsUsb() == ServerInfo.TRUE) {

			String fileUrl = getItem(position).getServerUrl();
			// The substring starts at the last slash and keeps it: /mnt/usb/list.m3u yields
			// /list.m3u, shown right after the local label inside brackets.
			String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());
			holder.mServerUrl.setText("(" + mContext.getString(R.string.local) + fileName + ")");

		} else {

			boolean defaultServer = false;
			// 기본서버 일경우 URL 표시하지 않는다.
			ArrayList<String> defaultServerList = IPTVManager.getDefaultServerList();

			// With no default servers configured, every non-USB server shows its URL, including
			// one at an OpenBox host.
			if (defaultServerList.size() > 0) {

				int serverId = getItem(position).getServerId();
				
				// Server ids below the number of default servers count as built-in: with three
				// defaults, ids 0 to 2 hide their URL and id 3 shows it.
				if (serverId < defaultServerList.size()) {
					defaultServer = true;
				} else {
					defaultServer = false;
				}
				// 오픈박스 기본서버도 URL 표시하지 않는다.
				if (isOpenbox) {
					defaultServer = true;
				}
			}
			if (defaultServer) {
				holder.mServerUrl.setText("");
			} else {
				holder.mServerUrl.setText("(" + getItem(position).getServerUrl() + ")");
			}
		}
		
		// Selection is by row position, so after the list changes the mark stays on the same
		// position rather than the same server.
		if (mServerIndex == position) {
			holder.mServerCheckBox.setBackground(mContext.getResources().getDrawable(R.drawable.check));
			// Both branches set the colour because recycled rows keep the previous one.
			holder.mServerCheckBoxName.setTextColor(Color.WHITE);
		} else {
			holder.mServerCheckBox.setBackground(mContext.getResources().getDrawable(R.drawable.checkbox));
			// Unselected names use a dimmer opaque grey-blue instead of white.
			holder.mServerCheckBoxName.setTextColor(0xFFB0BEC5);
		}
		return convertView;
	}

	public class ServerListViewHolder {

		ImageView mServerCheckBox;
		TextView  mServerCheckBoxName;
		TextView  mServerUrl;
	}
}
