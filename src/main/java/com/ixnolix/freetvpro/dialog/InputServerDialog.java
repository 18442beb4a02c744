/*
 * A dialog for adding a new IPTV server or editing an existing one, with fields for its name and
 * URL. The OK handler installed by init requires both fields to be non-empty, prefixes an http
 * scheme when the URL has neither scheme, and stores the entry through IPTVManager. That entry is
 * either new, taking the next id after the last one, or replaces the edited server's entry under
 * its own id. It then calls the registered finish listener and dismisses the dialog.
 * setInputServerDialogEvent therefore has to be called before the user can confirm valid input.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.model.ServerInfo;

public class InputServerDialog extends Dialog {

    /**
     * Passed as the which argument to the OK and Cancel listeners.
     */
    public final int DIALOG_MESSAGE_BUTTON_OK = 0;
    public final int DIALOG_MESSAGE_BUTTON_CANCEL = 1;

    private EditText mServerName;
    private EditText mServerUrl;
    private Button mOkButton;
    private Button mCancelButton;
    private TextView mDialogTitle;

    private final float DEFAULT_DIALOG_WIDTH = 0.42f;
    private final float DEFAULT_DIALOG_HEIGHT = 0.35f;
    /**
     * Set by setDialogSize; when already true at onCreate, the 42% by 35% default is not applied.
     */
    private boolean mControlDialogSize;

    private DialogInterface.OnClickListener mOkListener = null;
    private DialogInterface.OnClickListener mCancelClickListener = null;

    private Context mContext;

    private InputServerDialogEventListener mInputServerDialogEventListener;
    private ServerInfo mServerInfo;

    public InputServerDialog(Context context) {
        super(context);
        mContext = context;
        // Android requires window features to be requested before content is set, so this has to
        // come before init() calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A fully transparent background (color 0), so only the layout's own drawing is visible
        // around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        init();
    }

    public InputServerDialog(Context context, ServerInfo info) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        init();

        // The edit constructor relabels the title and pre-fills both fields from info, which must
        // be non-null.
        mDialogTitle.setText(R.string.edit_server_address);

        mServerInfo = info;
        mServerName.setText(mServerInfo.getServerName());
        mServerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting all text on focus makes typing replace the old value instead of
                    // appending to it.
                    mServerName.selectAll();
                }
            }
        });

        mServerUrl.setText(mServerInfo.getServerUrl());
        mServerUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mServerUrl.selectAll();
                }
            }
        });
    }

    private void init() {
        setContentView(R.layout.input_dialog_layout);

        mDialogTitle = (TextView) findViewById(R.id.input_dialog_title_view);
        mServerName = (EditText) findViewById(R.id.input_dialog_url_name_text);
        mServerUrl = (EditText) findViewById(R.id.input_dialog_edit_text);
        mOkButton = (Button) findViewById(R.id.dialog_ok_btn);
        mCancelButton = (Button) findViewById(R.id.dialog_cancel_btn);

        setOkBtnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String serverName = mServerName.getText().toString();
                String serverUrl = mServerUrl.getText().toString();

                // Both fields must be non-empty; whitespace-only input still counts as filled.
                if ((serverName.length() > 0) && (serverUrl.length() > 0)) {
                    inputServer(serverName, serverUrl);

                    // Called without a null check, so a listener must be registered before this
                    // path runs.
                    mInputServerDialogEventListener.inputServerDialogFinishEvent();
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.err_input_server),
                            Toast.LENGTH_SHORT).show();
                    // Focus goes to the first empty field: the name when it is empty, otherwise
                    // the URL.
                    if (serverName.length() < 1) {
                        mServerName.requestFocus();
                    } else {
                        mServerUrl.requestFocus();
                    }
                }
            }
        });

        setCancelBtnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog gains focus; it only appears once the
        // user activates a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (!mControlDialogSize) {
            setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only Enter while the URL field has focus is handled here; Enter elsewhere falls out
            // of the switch to the default handling.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    if (mServerUrl != null && mServerUrl.isFocused()) {
                        if (mOkButton != null) {
                            // Enter on the URL field moves focus to OK instead of submitting, and
                            // the event is consumed.
                            mOkButton.requestFocus();
                        }
                        return true;
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void inputServer(String serverName, String serverUrl) {
        // indexOf matches the scheme anywhere in the text, not just at the start. A URL such as
        // "example.com:8080" contains neither string resource and is prefixed with the http one.
        if (serverUrl.indexOf(mContext.getString(R.string.https)) == -1
                && serverUrl.indexOf(mContext.getString(R.string.http)) == -1) {
            serverUrl = mContext.getString(R.string.http) + serverUrl;
        }

        // A null mServerInfo means the add constructor was used.
        if (mServerInfo == null) {
            // New servers take the id after the current last id, e.g. 7 when the last id is 6. The
            // true flag marks the entry as new.
            int id = IPTVManager.getLastServerId() + 1;
            ServerInfo si = new ServerInfo(id, serverName, serverUrl, ServerInfo.FALSE, ServerInfo.TRUE);
            IPTVManager.putServerListData(si, true);
        } else {
            // Editing keeps the original server id and passes false, so the stored entry is
            // updated rather than added.
            ServerInfo si = new ServerInfo(mServerInfo.getServerId(), serverName, serverUrl, ServerInfo.FALSE, ServerInfo.TRUE);
            IPTVManager.putServerListData(si, false);
        }
    }

    public void setOkBtnClickListener(DialogInterface.OnClickListener listener) {
        mOkButton.setVisibility(View.VISIBLE);
        mOkListener = listener;
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so replacing it later takes effect and a
                // null listener makes the click do nothing.
                if (mOkListener != null) {
                    mOkListener.onClick(InputServerDialog.this, DIALOG_MESSAGE_BUTTON_OK);
                }
            }
        });
    }

    public void setCancelBtnClickListener(DialogInterface.OnClickListener listener) {
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelClickListener = listener;
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(InputServerDialog.this,
                            DIALOG_MESSAGE_BUTTON_CANCEL);
                }
            }
        });
    }

    public void setEditTextFocus() {
        mServerUrl.requestFocus();
    }

    // Values in [0, 1) are fractions of the screen size; others are used as-is.
    public void setDialogSize(Context context, float widthPer, float heightPer) {
        // Setting this first keeps a later onCreate from overwriting the size with the defaults.
        mControlDialogSize = true;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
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
                // With the default 0.42 on a 1920-pixel-wide display this gives 806 pixels,
                // truncated from 806.4.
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

    public interface InputServerDialogEventListener {
        /**
         * Called after a server has been stored and before the dialog is dismissed.
         */
        void inputServerDialogFinishEvent();
    }

    public void setInputServerDialogEvent(
            InputServerDialogEventListener inputServerDialogEventListener) {
        mInputServerDialogEventListener = inputServerDialogEventListener;
    }
}
