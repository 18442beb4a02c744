/*
 * Lists the .m3u and .m3u8 files found at the top level of every mounted USB storage and lets the
 * user pick files to hand to NameInputDialog. The constructor registers a StorageStatusReceiver
 * for mount and unmount broadcasts, filters its storage list down to USB devices, scans them, and
 * only then binds the list view, so the adapter starts with the scanned files. Later broadcasts
 * repeat the filter and scan and refresh the adapter. Pressing F4 opens NameInputDialog, and when
 * that dialog reports it is finished this dialog notifies its own listener and dismisses itself,
 * which also unregisters the receiver.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.adapter.UsbListAdapter;
import com.ixnolix.freetvpro.model.UsbFile;
import com.ixnolix.freetvpro.receiver.StorageStatusReceiver;
import com.ixnolix.freetvpro.receiver.StorageStatusReceiver.StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectUsbFileDialog extends Dialog implements NameInputDialog.InputNameDialogEventListener {

    private static final String TAG = SelectUsbFileDialog.class.getSimpleName();
    /**
     * Shared with UsbListAdapter, which is built on this same list, so checkStorageInfo refills it
     * in place before the adapter is told to redraw.
     */
    private ArrayList<UsbFile> mUsbFileList = new ArrayList<UsbFile>();
    private Context mContext;
    private final float DEFAULT_DIALOG_WIDTH = 0.45f;
    private final float DEFAULT_DIALOG_HEIGHT = 0.6f;
    private boolean mControlDialogSize;
    private com.ixnolix.freetvpro.view.ListView mUsbListView;
    private UsbListAdapter mUsbListAdapter;
    private RelativeLayout mInfoLayout;
    private TextView mConnectUsbWarning;
    private SelectUsbDialogEventListener mSelectUsbDialogEventListener;
    /**
     * Holds only the USB-type entries from the receiver and is rebuilt on each setStorageInfo
     * call.
     */
    private List<StorageInfo> mStorageInfo = new ArrayList<StorageInfo>();
    /**
     * Null when no USB storage is mounted; bindUI and the storage listener use it to choose
     * between the warning text and the file list.
     */
    private StorageInfo mUsbStorage;
    private StorageStatusReceiver mStorageReceiver;
    private boolean mExistFile = false;

    /**
     * Callback invoked when the USB file selection dialog finishes
     */
    public interface SelectUsbDialogEventListener {
        void selectUsbDialogFinishEvent();
    }

    public SelectUsbFileDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContext = context;

        // Order matters: storage must be known before scanning, and the scan must fill
        // mUsbFileList before bindUI creates the adapter from it.
        setMountedUsb();
        checkStorageInfo();
        bindUI();
    }

    private void setMountedUsb() {
        mStorageReceiver = new StorageStatusReceiver(mContext);
        mStorageReceiver.setOnStorageChangeListener(mOnStorageChangeListener);
        IntentFilter storageIntentFilter = new IntentFilter();
        storageIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        storageIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        storageIntentFilter.addDataScheme("file");
        mContext.registerReceiver(mStorageReceiver, storageIntentFilter);
        setStorageInfo(mStorageReceiver.getStorageInfo());
    }

    /**
     * Clears the previous state first, so an unplugged device drops out; when several USB entries
     * exist, all are kept in mStorageInfo and mUsbStorage ends as the last one.
     */
    private void setStorageInfo(List<StorageInfo> receiveStorageInfo) {
        mUsbStorage = null;
        mStorageInfo.clear();
        for (int i = 0; i < receiveStorageInfo.size(); i++) {
            StorageInfo storageInfo = mStorageReceiver.getStorageInfo().get(i);
            if (storageInfo.getDev_type() == StorageStatusReceiver.DEVTYPE.USB) {
                mUsbStorage = storageInfo;
                mStorageInfo.add(storageInfo);
            }
        }

        Log.d(TAG, mUsbStorage == null ? "UNMOUNTED USB" : "MOUNTED USB");
    }

    /**
     * Only the direct children of each mount path are checked, not subfolders; with no USB storage
     * the loop does not run and the list ends empty.
     */
    private void checkStorageInfo() {
        mExistFile = false;
        mUsbFileList.clear();

        for (int i = 0; i < mStorageInfo.size(); i++) {
            StorageInfo usbStorage = mStorageInfo.get(i);
            File fileDirectory = new File(usbStorage.getMount_path());
            File[] fileList = fileDirectory.listFiles();
            // listFiles returns null when the path is not a readable directory, such as a mount
            // that has just gone away, so that storage is skipped.
            if (fileList == null)
                continue;
            for (int j = 0; j < fileList.length; j++) {
                File file = fileList[j];
                if (file.isFile()) {
                    String fileName = file.getName();

                    // The extension is the text after the last dot, compared without case:
                    // "List.M3U8" yields "M3U8" and matches, while a name with no dot is compared
                    // whole, because lastIndexOf gives -1 and the substring starts at 0.
                    if (fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).equalsIgnoreCase("m3u")
                            || fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).equalsIgnoreCase("m3u8")) {
                        // The id is the file's index in its own directory listing, so ids can skip
                        // numbers and can repeat across storages.
                        mUsbFileList.add(new UsbFile(j, file.getName(), file.getAbsolutePath()));
                    }
                }
            }
        }
    }

    private void setUsbListAdapter() {
        mUsbListAdapter.setUsbFileList(mUsbFileList);
        mUsbListAdapter.notifyDataSetChanged();
    }

    private void setUsbConnectLayout(boolean connect) {
        if (connect) {
            mConnectUsbWarning.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mConnectUsbWarning.setVisibility(View.VISIBLE);
            mInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mControlDialogSize)
            setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
    }

    private void bindUI() {
        setContentView(R.layout.usb_list_dialog);
        mUsbListView = (com.ixnolix.freetvpro.view.ListView) findViewById(R.id.usb_list_dialog_list);
        mUsbListAdapter = new UsbListAdapter(mContext, mUsbFileList);
        mUsbListView.setAdapter(mUsbListAdapter);
        mUsbListView.setOnItemClickListener(mOnItemClickListener);

        mConnectUsbWarning = (TextView) findViewById(R.id.usb_warning);
        mInfoLayout = (RelativeLayout) findViewById(R.id.dialog_info_layout);

        // Shows the warning when no USB storage was found at construction; later mounts and
        // unmounts are handled by the storage listener.
        if(mUsbStorage == null) {
            setUsbConnectLayout(false);
        }
    }

    /**
     * getChildAt counts from the first visible row, so the adapter position is shifted: with
     * position 3 at the top, position 5 is child 2. That existing row is passed to the adapter as
     * the reuse view so it can redraw that row without refreshing the whole list.
     */
    private void refreshOneRowAtList(int selectedPosition) {
        int firstPosition = mUsbListView.getFirstVisiblePosition();
        mUsbListAdapter.getView(selectedPosition, mUsbListView.getChildAt(selectedPosition - firstPosition),
                mUsbListView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_F4:
                        // F4 acts only on key down and only when files are listed; if nothing is
                        // checked yet, the highlighted row is checked first and the list is read
                        // again to pick up that check.
                        if (mUsbFileList.size() > 0) {
                            ArrayList<UsbFile> checkFileList = mUsbListAdapter.getDownloadFileList();
                            if (checkFileList == null || checkFileList.size() == 0) {
                                int selectedItemPosition = mUsbListView.getSelectedItemPosition();
                                mUsbListAdapter.setCheckPosition(selectedItemPosition, true);
                                refreshOneRowAtList(selectedItemPosition);

                                checkFileList = mUsbListAdapter.getDownloadFileList();
                            }

                            NameInputDialog nameInputDialog = new NameInputDialog(mContext, checkFileList);
                            nameInputDialog.setInputNameDialogEvent(this);
                            nameInputDialog.show();
                        }
                        break;
                }
                break;
        }

        // The event is still passed on after F4 handling, so normal key behaviour such as list
        // navigation continues.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Same rules as in the default sizing: below 0 a layout constant, from 0 up to 1 a fraction of
     * the display, from 1 upward pixels; 0.45 on a 1920-pixel-wide display gives 864.
     */
    public void setDialogSize(Context context, float xPercentage, float yPercentage) {
        mControlDialogSize = true;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if (xPercentage < 0)
            lp.width = (int) xPercentage;
        else if (xPercentage < 1)
            lp.width = (int) (size.x * xPercentage);
        else
            lp.width = (int) xPercentage;

        if (yPercentage < 0)
            lp.height = (int) yPercentage;
        else if (yPercentage < 1)
            lp.height = (int) (size.y * yPercentage);
        else
            lp.height = (int) yPercentage;

        getWindow().setAttributes(lp);
    }

    /**
     * Set the listener notified when this dialog finishes
     *
     * @param selectUsbDialogEventListener listener to notify
     */
    public void setSelectUsbDialogEvent(SelectUsbDialogEventListener selectUsbDialogEventListener) {
        mSelectUsbDialogEventListener = selectUsbDialogEventListener;
    }

    @Override
    public void inputNameDialogFinishEvent() {
        mSelectUsbDialogEventListener.selectUsbDialogFinishEvent();
        dismiss();
    }

    /**
     * USB insert or detached
     */
    StorageStatusReceiver.OnStorageChangeListener mOnStorageChangeListener = new StorageStatusReceiver.OnStorageChangeListener() {
        @Override
        public void onStorageChange(List<StorageInfo> storageInfo) {
            setStorageInfo(storageInfo);

            // With USB present, the screen is refreshed only once the adapter exists; with none
            // present, the scan leaves the list empty and the warning is shown.
            if (mUsbStorage != null) {
                if (mUsbListAdapter != null) {
                    setUsbConnectLayout(true);
                    checkStorageInfo();
                    setUsbListAdapter();
                }
            }
            else {
                setUsbConnectLayout(false);
                checkStorageInfo();
                setUsbListAdapter();
            }
        }
    };

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // A tap only changes that row's check state and redraws the row; it does not open
            // anything.
            mUsbListAdapter.setCheckPosition(position, false);
            refreshOneRowAtList(position);
        }
    };

    @Override
    public void dismiss() {
        // unregisterReceiver throws when the receiver is not registered, for example on a second
        // dismiss, so the exception is swallowed and the dialog still closes.
        try {
            mContext.unregisterReceiver(mStorageReceiver);
        }
        catch (Exception ignored) {
        }

        super.dismiss();
    }
}
