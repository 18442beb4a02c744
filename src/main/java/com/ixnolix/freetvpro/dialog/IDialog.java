/*
 * A general translucent dialog with no system title bar. It has its own title text and title bar,
 * which appear only once setTitle is called, and setView places one custom view below that title
 * bar. The window takes a default size of 0.45 by 0.5 of the screen on first show, unless
 * setDialogSize was called before then; CodecDownloadDialog relies on this when it sizes its
 * result popup.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolix.freetvpro.R;

public class IDialog extends Dialog {
    private Context mContext;
    private TextView mTitleView;
    private ImageView mTitleBar;
    RelativeLayout mLayout;
    private View mView = null;
    private DialogInterface.OnClickListener mTopClickListener = null;
    private DialogInterface.OnClickListener mBottomClickListener = null;

    /**
     * Set by setDialogSize and checked in onCreate, so that a size chosen before show() is not
     * overwritten by the default.
     */
    private boolean controlDialogSize;

    private static final float DEFAULT_DIALOG_HEIGHT = 0.5f;
    private static final float DEFAULT_DIALOG_WIDTH = 0.45f;

    public IDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mContext = context;
        setContentView(R.layout.idialog);

        mLayout = (RelativeLayout) findViewById(R.id.idialog_layout);
        mTitleView = (TextView) findViewById(R.id.idialog_title_view);
        mTitleBar = (ImageView) findViewById(R.id.idialog_title_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (controlDialogSize == false)
            setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }

    /**
     * Replaces any view added earlier, so the layout holds at most one custom view at a time. The
     * new view fills the layout below the title bar, even while the bar is hidden.
     */
    public void setView(View view) {
        if (mLayout != null)
            mLayout.removeView(mView);
        mView = view;
        mLayout.addView(view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        mView.setLayoutParams(params);
    }

    public void setDialogSize(Context context, float xPercentage, float yPercentage) {
        controlDialogSize = true;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // A negative value passes straight through as a LayoutParams constant, a value from 0 up
        // to below 1 is a fraction of the display, and 1 or more is a pixel count. For example,
        // 0.45 of a 1920-pixel-wide display gives a width of 864.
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
}
