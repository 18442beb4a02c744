/*
 * Asks the user whether to download an audio codec. OK starts a CodecDownloader task with the
 * codec map from IPTVManager, and when the task ends its status code is shown in a short result
 * popup that closes itself after a delay. A successful download, or Cancel with the "don't show
 * again" box ticked, stores "false" in the system property named by IPTVManager.AUDIO_AC3_FLAG.
 * The window is sized to a fraction of the screen when it is first shown.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.util.CodecDownloader;
import com.ixnolix.freetvpro.util.DescriptorConstant;
import com.ixnolix.freetvpro.util.FreeTvProPreference;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CodecDownloadDialog extends Dialog {
    private final String TAG = CodecDownloadDialog.class.getSimpleName();

    private Context mContext;
    private TextView mTitleView;
    private TextView mContentView;
    private Button mOkButton;
    private Button mCancelButton;
    private CheckBox mShowAgainCheck;
    private SharedPreferences mPreference;
    /**
     * Set on each OK click. The timer task in showResultDialog cancels it and clears it to null
     * after the result popup closes.
     */
    private CodecDownloader mCodecDownloader;

    /**
     * Becomes true once setDialogSize has run. onCreate reads it so that it does not apply the
     * default size over a size already set.
     */
    private boolean controlDialogSize;
    private static final float DEFAULT_DIALOG_HEIGHT = 0.48f;
    private static final float DEFAULT_DIALOG_WIDTH = 0.44f;
    /**
     * Size of the result popup; on a 1920x1080 display this gives 768x216 pixels.
     */
    private static final float SUCCESS_DIALOG_HEIGHT = 0.2f;
    private static final float SUCCESS_DIALOG_WIDTH = 0.4f;

    /**
     * Delay in milliseconds before the result popup closes itself.
     */
    private final int FINISH_DIALOG_TIMER = 2300;

    public CodecDownloadDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mContext = context;
        mPreference = FreeTvProPreference.getPreference(mContext);
        setContentView(R.layout.idialog_codec_download);

        mTitleView = (TextView) findViewById(R.id.codec_dialog_title_view);
        mContentView = (TextView) findViewById(R.id.codec_dialog_content_view);
        mShowAgainCheck = (CheckBox) findViewById(R.id.dialog_show_again);
        mOkButton = (Button) findViewById(R.id.codec_dialog_ok_btn);
        mCancelButton = (Button) findViewById(R.id.codec_dialog_cancel_btn);

        setButtonClickListener();
    }

    private void setButtonClickListener() {
        mOkButton.setOnClickListener(mOkButtonClickListener);
        mCancelButton.setOnClickListener(mCancelButtonClickListener);
    }

    View.OnClickListener mOkButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If IPTVManager has no codec object, the click does nothing and the dialog stays open
            // with OK still enabled.
            HashMap<String, String> audioCodec = IPTVManager.getAudioCodecObject();
            if (audioCodec != null) {
                try {
                    // The download runs in the background; its status code comes back to
                    // onPostExecute on the UI thread. OK stays off until then.
                    mCodecDownloader = new CodecDownloader(mContext) {
                        @Override
                        protected void onPostExecute(Integer result) {
                            if (result == DescriptorConstant.FILE_DOWNLOAD_SUCCESS) {
                                commitShowDialogPreference(false);
                            }
                            showResultDialog(result);
                        }
                    };
                    mOkButton.setEnabled(false);
                    mCodecDownloader.execute(audioCodec);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mCodecDownloader != null &&
                            mCodecDownloader.getStatus() == AsyncTask.Status.RUNNING) {
                        mCodecDownloader.cancel(true);
                    }
                    CodecDownloadDialog.this.dismiss();
                }
            }
        }
    };

    View.OnClickListener mCancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The checkbox only affects Cancel; OK suppresses the prompt only on a successful
            // download (FILE_DOWNLOAD_SUCCESS).
            if (mShowAgainCheck.isChecked()) {
                commitShowDialogPreference(false);
            }
            CodecDownloadDialog.this.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (controlDialogSize == false) {
            setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
        }
    }

    /**
     * This and setContent make their view visible before setting its text, so a view whose setter
     * is never called keeps the visibility the layout gives it.
     */
    public void setTitle(String text) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(text);
    }

    public void setContent(String text) {
        mContentView.setVisibility(View.VISIBLE);
        mContentView.setText(text);
    }

    /**
     * Builds the popup in code: a vertical LinearLayout with the popup_bg background holds one
     * centred 22sp white TextView that carries the message from getDownloadInfo. That layout
     * replaces IDialog's own content view.
     */
    private void showResultDialog(Integer successInfo) {
        RelativeLayout.LayoutParams textViewParam;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.popup_bg));
        linearLayout.setLayoutParams(param);

        textViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textViewParam.setMargins(0, 0, 0, 0);
        final TextView infoTextView = new TextView(mContext);
        infoTextView.setText(getDownloadInfo(successInfo));
        infoTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        infoTextView.setGravity(Gravity.CENTER);
        infoTextView.setLayoutParams(textViewParam);
        linearLayout.addView(infoTextView);

        final IDialog resultDialog = new IDialog(mContext);
        resultDialog.setContentView(linearLayout);
        // Called before show(), so IDialog's controlDialogSize is already true when its onCreate
        // runs and its default 0.45 by 0.5 size is skipped.
        resultDialog.setDialogSize(mContext, SUCCESS_DIALOG_WIDTH, SUCCESS_DIALOG_HEIGHT);
        resultDialog.show();

        // Runs on the Timer's background thread after FINISH_DIALOG_TIMER; it closes the popup,
        // clears the downloader and ends the timer's thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                resultDialog.dismiss();
                mCodecDownloader.cancel(true);
                mCodecDownloader = null;
                timer.cancel();
            }
        };

        timer.schedule(task, FINISH_DIALOG_TIMER);

        // Closes this prompt right after the result popup appears, so only the popup stays on
        // screen until the timer removes it.
        if (successInfo != null) { this.dismiss();}
    }

    /**
     * The download states map to download-result messages, and each ERR_ code to the number of
     * its decrypt error. Any other code gives an empty string, and a null code throws when the
     * switch unboxes it.
     */
    public String getDownloadInfo(Integer successInfo) {
        String downloadInfo = "";
        switch (successInfo) {
            case DescriptorConstant.FILE_DOWNLOAD_SUCCESS:
                downloadInfo = getResultString(false, mContext.getString(R.string.download_success));
                break;
            case DescriptorConstant.FILE_DOWNLOAD_FAIL:
                downloadInfo = getResultString(false, mContext.getString(R.string.download_fail));
                break;
            case DescriptorConstant.FILE_UNCOMPRESS:
                downloadInfo = getResultString(false, mContext.getString(R.string.uncompress_file));
                break;
            case DescriptorConstant.ERR_FILE_NOT_FOUND:
                downloadInfo = getResultString(true, String.valueOf(DescriptorConstant.DECRYPT_ERR_FILE_NOT_FOUND));
                break;
            case DescriptorConstant.ERR_FILE_CREATE_FAIL:
                downloadInfo = getResultString(true, String.valueOf(DescriptorConstant.DECRYPT_ERR_FILE_CREATE_FAIL));
                break;
            case DescriptorConstant.ERR_ALLOCATE_FAIL:
                downloadInfo = getResultString(true, String.valueOf(DescriptorConstant.DECRYPT_ERR_ALLOCATE_FAIL));
                break;
            case DescriptorConstant.ERR_DECRYPT_FAIL:
                downloadInfo = getResultString(true, String.valueOf(DescriptorConstant.DECRYPT_ERR_DECRYPT_FAIL));
                break;
            case DescriptorConstant.FILE_DOWNLOAD:
                downloadInfo = getResultString(false, mContext.getString(R.string.download_file));
                break;
        }
        return downloadInfo;
    }

    /**
     * Puts a prefix string and a space before the result. For example, FILE_DOWNLOAD_FAIL gives
     * the download_result text, a space and the download_fail text, while an ERR_ code gives the
     * decrypt_error text, a space and a number.
     */
    private String getResultString(boolean error, String result) {
        String downloadInfo;
        if (error) {
            downloadInfo = mContext.getString(R.string.decrypt_error) + " " + result;
        } else {
            downloadInfo = mContext.getString(R.string.download_result) + " " + result;
        }
        return downloadInfo;
    }

    /**
     * Writes the text "true" or "false" into a system property through SystemProperties.set, not
     * into a SharedPreferences entry.
     */
    private void commitShowDialogPreference(boolean show) {
        String result = (show == true)? "true" : "false";
        SystemProperties.set(IPTVManager.AUDIO_AC3_FLAG, result);
    }

    /**
     * Follows the same rules as the other dialogs' setDialogSize: a negative value is used as it
     * is and a value below 1 is a fraction of the display. The difference is that a value of 1 or
     * more is passed through IPTVManager.getDensity before it is used.
     */
    private void setDialogSize(Context context, float xPercentage, float yPercentage) {
        controlDialogSize = true;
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
            lp.width = IPTVManager.getDensity((int) xPercentage);
        }
        if (yPercentage < 0.0f) {
            lp.height = (int) yPercentage;
        } else if (yPercentage < 1.0f) {
            lp.height = (int) (size.y * yPercentage);
        } else {
            lp.height = IPTVManager.getDensity((int) yPercentage);
        }
        getWindow().setAttributes(lp);
    }
}
