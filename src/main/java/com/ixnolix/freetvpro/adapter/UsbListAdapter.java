/*
 * Shows a checklist of UsbFile entries and collects the ones the user ticks. A boolean array
 * parallel to the file list holds each row's tick, so both are rebuilt together whenever the list
 * is set. getView shows the tick mark only on selected rows. getDownloadFileList returns the
 * ticked files in list order.
 */
package com.ixnolix.freetvpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.model.UsbFile;

import java.util.ArrayList;

public class UsbListAdapter extends BaseAdapter {

 	private LayoutInflater mInflater;
 	private Context mContext;

 	/**
 	 * Owned by the adapter: the constructor and setter copy entries into it rather than keeping
 	 * the caller's list.
 	 */
 	private ArrayList<UsbFile> mUsbFileList = new ArrayList<UsbFile>();
  	private boolean[] mSelectFile;
	
  	// usb port names
  	private final String USB_PORT_FRONT = "front";
  	private final String USB_PORT_UNDER_LAN = "under lan";
  	private final String USB_PORT_REAR = "rear";
  	private final String USB_PORT_UNKNOWN = "unknown";
	
	public UsbListAdapter(Context context, ArrayList<UsbFile> usbFiles) {

		mContext = context;
		mInflater = LayoutInflater.from(context);
		mUsbFileList.addAll(usbFiles);
		mSelectFile = new boolean[usbFiles.size()];

		for(int i = 0; i < mSelectFile.length; i++) {
			mSelectFile[i] = false;
		}
	}
	
	/**
	 * Every existing tick is dropped, since the new array starts all false; no
	 * notifyDataSetChanged is made here.
	 */
	public void setUsbFileList(ArrayList<UsbFile> usbFiles) {

		if (mUsbFileList != null) {
			mUsbFileList.clear();
		}
		mUsbFileList.addAll(usbFiles);
		mSelectFile = new boolean[usbFiles.size()];

		for(int i = 0; i < mSelectFile.length; i++) {
			mSelectFile[i] = false;
		}
	}

	/**
	 * A true argument ticks the row, while false toggles it: false on a ticked row unticks it, and
	 * on an unticked row ticks it. position has to be within the current array.
	 */
	public void setCheckPosition(int position, boolean checked ) {

		if (checked) {
			mSelectFile[position] = checked;
		} else {
			mSelectFile[position] = !mSelectFile[position];
		}
	}

	/**
	 * Builds a new list on each call, so changing it does not affect the selection.
	 */
	public ArrayList<UsbFile> getDownloadFileList() {

		ArrayList<UsbFile> usbFileList = new ArrayList<UsbFile>();

		for(int i = 0; i < mSelectFile.length; i++) {

			if (mSelectFile[i]) {
				usbFileList.add(mUsbFileList.get(i));
			}
		}
		return usbFileList;
	}

	@Override
	public int getCount() {
		return mUsbFileList.size();
	}

	@Override
	public UsbFile getItem(int position) {
		return mUsbFileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		USBListViewHolder holder;
		
		if (convertView == null) {

			holder = new USBListViewHolder();
			convertView = mInflater.inflate(R.layout.usb_checkbox_item, null);
			holder.mUsbCheckBox = (ImageView) convertView.findViewById(R.id.usb_checkbox);
			holder.mUsbFileName = (TextView) convertView.findViewById(R.id.usb_file_name);
			convertView.setTag(holder);
		} else {
			holder = (USBListViewHolder) convertView.getTag();
		}

		if (mSelectFile[position]) {

			holder.mUsbCheckBox.setVisibility(View.VISIBLE);
			holder.mUsbCheckBox.setBackground(mContext.getResources().getDrawable(R.drawable.usb_file_check));

		} else {

			// Unselected rows hide the mark and drop its background, so a recycled view does not
			// keep a tick.
			holder.mUsbCheckBox.setVisibility(View.GONE);
			holder.mUsbCheckBox.setBackground(null);
		}

		String storagePath = getItem(position).getStoragePath();

		if (storagePath.contains("usb_front")) {
			
		} else if (storagePath.contains("usb_under_lan")) {

		} else if (storagePath.contains("usb_rear")) {

		}

		holder.mUsbFileName.setText(getItem(position).getFileName());

		return convertView;
	}

	class USBListViewHolder {

		ImageView mUsbCheckBox;
		TextView  mUsbFileName;
	}
}
