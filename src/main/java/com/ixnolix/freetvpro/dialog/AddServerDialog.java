/*
 * Shows a small list dialog with two choices, typing a server in by hand or picking a file from
 * USB, and opens InputServerDialog or SelectUsbFileDialog for whichever row is clicked. This
 * dialog registers itself as the listener of the child dialog it opens. When that child reports it
 * has finished, the event is passed on through AddServerDialogEventListener. The caller must call
 * setAddServerDialogEvent before either child can finish, since the forwarding callbacks call the
 * listener without a null check. The window is sized on first show to a fraction of the screen.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.view.ListView;

import java.util.ArrayList;

public class AddServerDialog extends Dialog implements
        InputServerDialog.InputServerDialogEventListener, SelectUsbFileDialog.SelectUsbDialogEventListener {
    private static final String TAG = AddServerDialog.class.getSimpleName();
    Context mContext;

    private TextView mDialogTitle;
    private ListView mInsertListView;
    private AddServerAdapter mAddServerAdapter;

    /**
     * Fractions of the display size, applied in onCreate through setDialogSize; on a 1920x1080
     * display they give a window of 864x324 pixels.
     */
    private static final float DEFAULT_DIALOG_HEIGHT = 0.3f;
    private static final float DEFAULT_DIALOG_WIDTH = 0.45f;

    private AddServerDialogEventListener mAddServerDialogEventListener;

    public AddServerDialog(Context context) {
        super(context);
        // Hide the dialog title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the layout's own background is drawn. This
        // call and requestWindowFeature must both come before bindUI, because a window feature
        // cannot be requested after setContentView has added content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mContext = context;
        bindUI();
    }

    private void bindUI() {
        setContentView(R.layout.server_list_dialog);

        mDialogTitle = (TextView) findViewById(R.id.server_dialog_title);
        mDialogTitle.setText(mContext.getString(R.string.add_server));

        mInsertListView = (ListView) findViewById(R.id.server_list_dialog_list);
        mInsertListView.setOnItemClickListener(mOnItemClickListener);

        mAddServerAdapter = new AddServerAdapter(mContext);
        mInsertListView.setAdapter(mAddServerAdapter);

    }

    /**
     * The row is matched by its text, not its position, against the same two string resources the
     * adapter was filled from, ignoring case. A row matching neither string does nothing.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (mAddServerAdapter.getItem(i)
                    .equalsIgnoreCase(mContext.getString(R.string.input_server)) == true) {
                InputServerDialog serverInputDialog = new InputServerDialog(mContext);
                serverInputDialog.setInputServerDialogEvent(AddServerDialog.this);
                serverInputDialog.show();
            } else if (mAddServerAdapter.getItem(i)
                    .equalsIgnoreCase(mContext.getString(R.string.usb_contents)) == true) {
                SelectUsbFileDialog selectUsbFileDialog = new SelectUsbFileDialog(mContext);
                //Dialog callback
                selectUsbFileDialog.setSelectUsbDialogEvent(AddServerDialog.this);
                selectUsbFileDialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog.onCreate runs on the first show(), so the window size is applied then and not in
        // the constructor.
        super.onCreate(savedInstanceState);

        setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
    }

    @Override
    public void inputServerDialogFinishEvent() {
        //Dialog callback
        mAddServerDialogEventListener.addServerDialogFinishEvent();
    }

    @Override
    public void selectUsbDialogFinishEvent() {
        //Dialog callback
        mAddServerDialogEventListener.addServerDialogFinishEvent();
    }

    /**
     * Set Dialog Size
     *
     * @param context       Context
     * @param xPercentage   Width Percentage
     * @param yPercentage   Height Percentage
     */
    public void setDialogSize(Context context, float xPercentage, float yPercentage) {
        // Starts from a copy of the current window attributes so that only width and height
        // change. Each axis is handled on its own: a negative value is used as it is, which
        // matches the LayoutParams constants MATCH_PARENT (-1) and WRAP_CONTENT (-2). A value from
        // 0 up to below 1 is a fraction of the display, and anything 1 or above is a pixel count,
        // so 1.0 means one pixel and not the full screen.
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
     * Holds a fixed list of two labels, filled in the constructor in display order: the
     * manual-input row first, then the USB row.
     */
    private class AddServerAdapter extends BaseAdapter {
        private ArrayList<String> mInsertServerList;
        private LayoutInflater mInflater;
        private Context mContext;

        private AddServerAdapter(Context context) {
            mInsertServerList = new ArrayList<>();
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mInsertServerList.add(mContext.getString(R.string.input_server));
            mInsertServerList.add(mContext.getString(R.string.usb_contents));
        }

        @Override
        public int getCount() {
            return mInsertServerList.size();
        }

        @Override
        public String getItem(int i) {
            return mInsertServerList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row has id 0; the click handler works from position and text, never from the
            // id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view;

            // Recycled rows are reused. The cast to TextView holds because the root of
            // android.R.layout.simple_list_item_1 is a TextView, and the text colour is set again
            // on every bind.
            if (convertView == null) {
                view = mInflater.inflate
                        (android.R.layout.simple_list_item_1, viewGroup, false);
            } else {
                view = convertView;
            }

            ((TextView) view).setText(getItem(position));
            ((TextView) view).setTextColor(Color.WHITE);

            return view;
        }
    }

    public void setAddServerDialogEvent(AddServerDialogEventListener addServerDialogEventListener) {
        mAddServerDialogEventListener = addServerDialogEventListener;
    }

    public interface AddServerDialogEventListener {
        void addServerDialogFinishEvent();
    }
}
