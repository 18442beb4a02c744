/*
 * Shows a borderless, title-less dialog with two image buttons that open either the live channel
 * list or the VOD player, each only when IPTVManager reports at least one item of that kind. The
 * layout and click listeners are bound in the constructor, and sizing is applied in onCreate, so a
 * size set through setDialogSize before the dialog is first shown replaces the default.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.LiveListActivity;
import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.VodPlayerActivity;

public class SelectActivityDialog extends Dialog {

    private static final String TAG = SelectActivityDialog.class.getSimpleName();
    /**
     * Default size as fractions of the display: 0.6 makes the dialog 60% of the screen width and
     * 60% of its height.
     */
    private final float DEFAULT_DIALOG_WIDTH = 0.6f;
    private final float DEFAULT_DIALOG_HEIGHT = 0.6f;
    private Context mContext;
    private ImageView mLiveButton;
    private ImageView mVodButton;
    /**
     * Set once setDialogSize has run, so onCreate leaves a caller-chosen size in place.
     */
    private boolean mControlDialogSize;

    public SelectActivityDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mContext = context;

        bindUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mControlDialogSize)
            setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
    }

    private void bindUI() {
        setContentView(R.layout.select_activity_dialog);

        mLiveButton = (ImageView) findViewById(R.id.imageButtonLive);
        mLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Live channels size : " + IPTVManager.getLiveChannels().size());
                // With an empty channel list the tap does nothing, so no activity is opened with
                // nothing to show.
                if(IPTVManager.getLiveChannels().size() > 0) {
                    Intent intent = new Intent(mContext, LiveListActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        mVodButton = (ImageView) findViewById(R.id.imageButtonVod);
        mVodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "VOD contents size : " + IPTVManager.getVodContents().size());
                if(IPTVManager.getVodContents().size() > 0) {
                    Intent intent = new Intent(mContext, VodPlayerActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Each value falls into one of three cases: below zero it is passed through as a layout
     * constant such as MATCH_PARENT (-1) or WRAP_CONTENT (-2); from 0 up to but not including 1 it
     * is a fraction of the display size; from 1 upward it is taken as pixels. On a 1920x1080
     * display, 0.6 and 0.6 give 1152x648, while 800 gives 800 pixels.
     */
    public void setDialogSize(Context context, float xPercentage, float yPercentage) {
        mControlDialogSize = true;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps the window's other settings and changes only width
        // and height.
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
}
