/*
 * Lists live channel groups from IPTVManager and tells an OnGroupListener the id of the group the
 * user picks. Picking a locked group first asks for a PIN in a PinBox. Whether adult groups appear
 * comes from a saved preference; F4 flips it, saves it and reloads the list. setCurGroupId moves
 * the selection to a given group id, and the window is sized on first show.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.model.LiveGroup;
import com.ixnolix.freetvpro.util.FreeTvProPreference;
import com.ixnolix.freetvpro.view.ListView;

import java.util.ArrayList;

public class GroupListDialog extends Dialog implements AdapterView.OnItemClickListener {
    ListView mGroupList;
    GroupListAdapter mGroupAdapter;
    ImageView mTitleText;
    Context mContext;
    OnGroupListener onGroupListener;
    /**
     * Read from preferences in init before the adapter is built, because the adapter's constructor
     * reads this field to load its list.
     */
    boolean isShowAdult = true;

    SharedPreferences pref = null;

    private static final int HANDLE_MSG_GROUP_UPDATE = 0;

    private static final float DEFAULT_DIALOG_HEIGHT = 0.53f;
    private static final float DEFAULT_DIALOG_WIDTH = 0.45f;

    /**
     * Built with the no-argument Handler constructor while the dialog's fields are set up, so it
     * is bound to the Looper of the thread that constructs the dialog.
     */
    UIHandler uiHandler = new UIHandler();

    public GroupListDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.group_list_dialog);
        // Here the window feature is requested before setContentView, which Android requires. The
        // transparent background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mTitleText = (ImageView) findViewById(R.id.group_dialog_title);
        mGroupList = (ListView) findViewById(R.id.group_dialog_list);

        pref = FreeTvProPreference.getPreference(mContext);
        isShowAdult = pref.getBoolean(FreeTvProPreference.PREF_LIVE_GROUP_ADULT_SHOW, true);
        mGroupAdapter = new GroupListAdapter(mContext, IPTVManager.getLiveGroups(isShowAdult));

        mGroupList.setAdapter(mGroupAdapter);
        mGroupList.setOnItemClickListener(this);
    }

    /**
     * Compares each row's group id with Id by a linear scan and selects the first match. If no row
     * matches, the selection is left as it was.
     */
    public void setCurGroupId(int Id) {
        int idx = 0;
        for (; idx < mGroupList.getCount(); idx++) {
            if (mGroupAdapter.getItemId(idx) == Id) {
                mGroupList.setSelection(idx);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Without a listener a click does nothing and the dialog stays open.
        if (onGroupListener != null) {
            if (mGroupAdapter.getItem(position).isLock()) {
                PinBox pinBox = new PinBox(mContext);
                pinBox.setOnPincodeInputListener(new PinBox.OnPincodeInputListener() {
                    @Override
                    public void onPincodeInputListener(boolean isMatched, String inputPin) {
                        // The dialog closes whether or not the PIN matched, but the group is
                        // reported only when it did.
                        if (isMatched) {
                            onGroupListener.onGroupClick(mGroupAdapter.getItem(position).getId());
                        }
                        dismiss();
                    }
                });
                pinBox.show();
            } else {
                onGroupListener.onGroupClick(mGroupAdapter.getItem(position).getId());
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            // Toggles showing adult groups
            case KeyEvent.KEYCODE_F4:
                isShowAdult = !isShowAdult;
                // commit() writes the preference at once, so the new choice is already saved
                // before the list reloads.
                pref.edit().putBoolean(FreeTvProPreference.PREF_LIVE_GROUP_ADULT_SHOW, isShowAdult).commit();
                mGroupAdapter.refreshGroupList();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setOnGroupListener(OnGroupListener onGroupListener) {
        this.onGroupListener = onGroupListener;
    }

    private class GroupListAdapter extends BaseAdapter {
        private ArrayList<LiveGroup> mGroupList;
        private LayoutInflater mInflater;
        private Context mContext;

        /**
         * Loads its list by calling IPTVManager.getLiveGroups with the dialog's current
         * isShowAdult.
         */
        private GroupListAdapter(Context context, ArrayList<LiveGroup> groupList) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mGroupList = IPTVManager.getLiveGroups(isShowAdult);
        }

        /**
         * Queries IPTVManager again with the current flag and replaces the whole list, then tells
         * the ListView to redraw.
         */
        private void refreshGroupList() {
            mGroupList = IPTVManager.getLiveGroups(isShowAdult);

            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mGroupList.size();
        }

        @Override
        public LiveGroup getItem(int i) {
            return mGroupList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the group's own id instead of the position, which is what setCurGroupId
            // matches against.
            return mGroupList.get(i).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view;

            if (convertView == null)
                view = mInflater.inflate
                        (android.R.layout.simple_list_item_1, viewGroup, false);
            else view = convertView;
            TextView ctv = (TextView) view;
            ctv.setText(getItem(position).getGroupName());
            // Single line, marquee ellipsis and selected state together make a long group name
            // scroll; a repeat limit of -1 makes it scroll without end.
            ctv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ctv.setSelected(true);
            ctv.setSingleLine(true);
            ctv.setMarqueeRepeatLimit(-1);
            ctv.setTextColor(Color.WHITE);

            // Recycled rows may still carry a lock icon, so unlocked rows clear it explicitly.
            if (getItem(position).isLock()) {
                ctv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.default_icon_lock_m), null);
            } else
                ctv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return view;
        }
    }

    /**
     * Starts from the current window attributes. A negative value passes through as a LayoutParams
     * constant such as MATCH_PARENT (-1), a value below 1 is a fraction of the display, and 1 or
     * more is a pixel count. For example, 0.53 of a 1080-pixel-high display gives a height of 572.
     */
    public void setDialogSize(Context context, float xPercentage, float yPercentage) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (xPercentage < 0.0f) {
            lp.width = (int) xPercentage;
        } else if (xPercentage < 1.0f) {
            lp.width = (int) (size.x * xPercentage);
        } else {
            lp.width = (int) xPercentage;
        }
        if (yPercentage < 0.0f) {
            lp.height = (int) yPercentage;
        } else if (yPercentage < 1.0f) {
            lp.height = (int) (size.y * yPercentage);
        } else {
            lp.height = (int) yPercentage;
        }
        getWindow().setAttributes(lp);
    }

    /**
     * When it receives HANDLE_MSG_GROUP_UPDATE, it redraws the current list without querying
     * IPTVManager again.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_GROUP_UPDATE:
                    if (mGroupAdapter != null)
                        mGroupAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    public interface OnGroupListener {
        public void onGroupClick(int groupId);
    }
}
