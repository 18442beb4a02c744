/*
 * A two-button message dialog with an optional title, text content and extra views, laid out from
 * a fixed layout inside a translucent, title-less theme. The constructor inflates the layout and
 * wires the two buttons so that directional focus only moves between them; callers then fill in
 * title, content and buttons before showing it. Each button click is forwarded to a stored
 * DialogInterface listener with a fixed index, 0 for the left button and 1 for the right. The
 * window takes 45% of the screen width and 50% of its height unless setDialogSize was called
 * before the dialog was first created.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolix.freetvpro.R;

/**
 * The views are looked up in the constructor, so every setter can be called before show().
 */
public class IMessageDialog extends Dialog {
    private static final float DEFAULT_DIALOG_WIDTH = 0.45f;
    private static final float DEFAULT_DIALOG_HEIGHT = 0.5f;
    /**
     * Set by setDialogSize; when already true at onCreate, the default size is not applied over
     * the caller's size.
     */
    private boolean controlDialogSize;
    
    /**
     * Values for setFocusButton; they match the indexes the left (0) and right (1) buttons pass to
     * their listeners.
     */
    public static final int IDIALOG_MESSAGE_BUTTON_TOP = 0;
    public static final int IDIALOG_MESSAGE_BUTTON_BOTTOM = 1;

    private DialogInterface.OnClickListener mLeftClickListener = null;
    private DialogInterface.OnClickListener mRightClickListener = null;

    private Context mContext;

    private TextView mTitleView;
    private ImageView mTitleBar;
    private TextView mContentView;
    private Button mLeftButton;
    private Button mRightButton;
    private RelativeLayout mAddViewLayout;

    public IMessageDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        setContentView(R.layout.idialog_message);

        mTitleView = (TextView) findViewById(R.id.dialog_title_view);
        mTitleBar = (ImageView) findViewById(R.id.dialog_title_bar);
        mContentView = (TextView) findViewById(R.id.dialog_content_view);
        mLeftButton = (Button) findViewById(R.id.dialog_left_btn);
        mRightButton = (Button) findViewById(R.id.dialog_right_btn);
        mAddViewLayout = (RelativeLayout) findViewById(R.id.add_view_layout);

        // Every direction from one button points at the other, so D-pad navigation toggles between
        // the two buttons and never leaves them.
        mLeftButton.setNextFocusDownId(mRightButton.getId());
        mLeftButton.setNextFocusUpId(mRightButton.getId());
        mLeftButton.setNextFocusLeftId(mRightButton.getId());
        mLeftButton.setNextFocusRightId(mRightButton.getId());

        mRightButton.setNextFocusDownId(mLeftButton.getId());
        mRightButton.setNextFocusUpId(mLeftButton.getId());
        mRightButton.setNextFocusLeftId(mLeftButton.getId());
        mRightButton.setNextFocusRightId(mLeftButton.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate runs on the first show(), so a size set earlier through setDialogSize is kept
        // rather than replaced by the defaults.
        super.onCreate(savedInstanceState);
        if (!controlDialogSize) {
            setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
        }
    }

    @Override
    public void setTitle(int id) {
        // The title text and its bar are always shown together.
        mTitleView.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleView.setText(id);
    }

    public void setTitle(String str) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleView.setText(str);
    }

    public void setContent(int id) {
        mContentView.setVisibility(View.VISIBLE);
        mContentView.setText(id);
    }

    public void setContent(String str) {
        mContentView.setVisibility(View.VISIBLE);
        mContentView.setText(str);
    }

    public void setContent(String str, int textSize) {
        mContentView.setVisibility(View.VISIBLE);
        mContentView.setText(str);
        // The size is in scale-independent pixels, so it follows the user's font scale setting.
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    }

    public void addContentView(View view) {
        mAddViewLayout.setVisibility(View.VISIBLE);
        // Each call appends another view, so repeated calls stack views in the layout rather than
        // replacing them.
        mAddViewLayout.addView(view);
    }

    public void setContentGravity(int gravity) {
        mContentView.setGravity(gravity);
    }

    public void setLeftButton(int id, DialogInterface.OnClickListener listener) {
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setText(mContext.getString(id));
        // The listener is read from the field when the click happens, so a later call replaces it,
        // and a null listener makes the button do nothing.
        mLeftClickListener = listener;
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(IMessageDialog.this, 0);
                }
            }
        });
    }

    public void setLeftButton(String str, DialogInterface.OnClickListener listener) {
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setText(str);
        mLeftClickListener = listener;
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(IMessageDialog.this, 0);
                }
            }
        });
    }

    public void setRightButton(int id, DialogInterface.OnClickListener listener) {
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setText(mContext.getString(id));
        mRightClickListener = listener;
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickListener != null) {
                    // Index 1 marks the right button to the listener, against 0 for the left.
                    mRightClickListener.onClick(IMessageDialog.this, 1);
                }
            }
        });
    }
    
    
    public void setBottomButton(String str, DialogInterface.OnClickListener listener) {
        mRightButton.setVisibility(View.VISIBLE);
        mRightButton.setText(str);
        // Shares the right button and its listener field with setRightButton, so whichever of the
        // two is called last wins.
        mRightClickListener = listener;
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(IMessageDialog.this, 1);
                }
            }
        });
    }

    public void setFocusButton(int type) {
        switch (type) {
            case IDIALOG_MESSAGE_BUTTON_TOP:
                // A hidden button cannot take focus, so the request is only made when it is
                // visible; any other type value is ignored.
                if (mLeftButton != null && mLeftButton.getVisibility() == View.VISIBLE) {
                    mLeftButton.requestFocus();
                }
                break;

            case IDIALOG_MESSAGE_BUTTON_BOTTOM:
                if (mRightButton != null && mRightButton.getVisibility() == View.VISIBLE) {
                    mRightButton.requestFocus();
                }
                break;
        }
    }

    // Values in [0, 1) are fractions of the screen size; others are used as-is.
    public void setDialogSize (Context context, float widthPer, float heightPer) {
        // Setting this first keeps a later onCreate from overwriting the size with the defaults.
        controlDialogSize = true;
        
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes keeps every other window setting and changes only width
        // and height.
        lp.copyFrom(getWindow().getAttributes());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Negative values pass through unchanged, so -1 and -2 act as
        // WindowManager.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        if (widthPer < 0) {
            lp.width = (int) widthPer;
	} else {
	    if (widthPer < 1) {
	        // With the default 0.45 on a 1920-pixel-wide display this gives 864 pixels; the cast
	        // truncates any fraction.
	        lp.width = (int) (width * widthPer);
	    } else {
	        lp.width = (int) widthPer;
            }
	}

	if (heightPer < 0) {
	    lp.height = (int) heightPer;
	} else {
	    if (heightPer < 1) {
	        lp.height = (int) (height * heightPer);
	    } else {
	        lp.height = (int) heightPer;
            }
	}
        getWindow().setAttributes(lp);
    }
}
