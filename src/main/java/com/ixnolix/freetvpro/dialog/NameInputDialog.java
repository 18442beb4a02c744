/*
 * Shows a name-entry dialog with two jobs: renaming one existing server entry, or naming a list of
 * files one at a time, where each file is copied into app storage and registered as a new server.
 * Both constructors bind the layout first, then install OK and Cancel callbacks through
 * setOkBtnClickListener and setCancelBtnClickListener. Those setters wrap a DialogInterface
 * listener inside a button click handler. The OK path saves through IPTVManager.putServerListData
 * and fires the finish listener when the work is done, so setInputNameDialogEvent must be called
 * before the user can press OK. onCreate sizes the window to 40% by 30% of the display unless
 * setDialogSize was called earlier.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.ixnolix.freetvpro.model.UsbFile;
import com.ixnolix.freetvpro.util.FileController;
import com.ixnolix.freetvpro.util.FreeTvProConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NameInputDialog extends Dialog{
	private Context mContext;
	private TextView mDialogTitle;
	private TextView mFileName;
	private EditText mNameInput;
	private Button mOkButton;
	private Button mCancelButton;
	private InputNameDialogEventListener mInputNameDialogEventListener;
	/**
	 * Set by setDialogSize so that onCreate does not replace a size the caller chose before the
	 * dialog was shown.
	 */
	private boolean mControlDialogSize;
	/**
	 * Files to be named, in order; mCheckIndex selects the one whose name is currently displayed.
	 */
	ArrayList<UsbFile> mCheckFileList;

    /**
     * Passed as the `which` argument to the OK and Cancel listeners.
     */
    public final int DIALOG_MESSAGE_BUTTON_OK      =    0;
    public final int DIALOG_MESSAGE_BUTTON_CANCEL  =    1;
    private final float DEFAULT_DIALOG_WIDTH = 0.4f;
    private final float DEFAULT_DIALOG_HEIGHT= 0.3f;
    private int mCheckIndex=0;
    private DialogInterface.OnClickListener mOkListener=null;
    private DialogInterface.OnClickListener mCancelClickListener=null;

    /**
     * Rename mode: the input is prefilled with the current name and fully selected, so typing
     * replaces it.
     */
    public NameInputDialog(Context context, ServerInfo serverInfo) {
        super(context);
        mContext = context;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindUI();

        mDialogTitle.setText(R.string.edit_server_name);

        // Captured as finals so the OK callback can rebuild the entry with the same id and URL and
        // only the new name.
        final int serverId = serverInfo.getServerId();
        final String serverPath = serverInfo.getServerUrl();
        String serverName = serverInfo.getServerName();
        mFileName.setText("("+serverName+")");
        mNameInput.setText(serverName);
        mNameInput.selectAll();

        setOkBtnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimming makes a whitespace-only entry count as empty, so it shows the toast
                // instead of saving.
                String inputName = mNameInput.getText().toString().trim();
                if(!inputName.isEmpty()){
                    ServerInfo serverInfo = new ServerInfo(serverId, inputName, serverPath, ServerInfo.TRUE, ServerInfo.FALSE);
                    IPTVManager.putServerListData(serverInfo,false);
                    // The finish event fires only after a successful save; Cancel dismisses
                    // without firing it.
                    mInputNameDialogEventListener.inputNameDialogFinishEvent();
                    dialog.dismiss();
                }else{
                    Toast.makeText(mContext, mContext.getString(R.string.input_server_name), Toast.LENGTH_SHORT).show();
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

    /**
     * Batch mode needs at least one file, because get(0) runs immediately. Example with 3 files:
     * the first two OK presses save and move the index from 0 to 1 to 2; the third press finds
     * index 2 == size-1, saves, fires the finish event and closes.
     */
    public NameInputDialog(Context context, ArrayList<UsbFile> checkFileList) {
        super(context);
        mContext = context;
        mCheckFileList=checkFileList;
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindUI();
        mFileName.setText("("+mCheckFileList.get(mCheckIndex).getFileName()+")");
        setOkBtnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputName = mNameInput.getText().toString().trim();
				if(!inputName.isEmpty()){
					if(mCheckIndex==mCheckFileList.size()-1){
						addServerInfo(inputName, mCheckFileList.get(mCheckIndex));
						mInputNameDialogEventListener.inputNameDialogFinishEvent();
						dialog.dismiss();
					}else{
						// Before the last file, the current file is saved, the label moves to the
						// next file, and the cleared input takes focus for the next name.
						addServerInfo(inputName, mCheckFileList.get(mCheckIndex));
						mCheckIndex++;
						mFileName.setText("("+mCheckFileList.get(mCheckIndex).getFileName()+")");
						mNameInput.setText("");
						mNameInput.requestFocus();
					}
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.input_server_name), Toast.LENGTH_SHORT).show();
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

    /**
     * Must run before any text is set or any button listener is installed, because those steps use
     * the views found here.
     */
    private void bindUI(){
    	this.setContentView(R.layout.name_input_dialog_layout);
    	mDialogTitle = (TextView) findViewById(R.id.input_dialog_title_view);
    	mFileName = (TextView) findViewById(R.id.file_name);
    	mNameInput = (EditText) findViewById(R.id.input_dialog_edit_text);
    	mOkButton = (Button) findViewById(R.id.dialog_ok_btn);
        mCancelButton = (Button) findViewById(R.id.dialog_cancel_btn);
    }
    
	/**
	 * The new id is the last stored id plus one, and the local path is the external files dir +
	 * FILE_DIRECTORY + "/" + file name. If the copy fails, the method returns before registering,
	 * so no entry points at a missing file.
	 */
	private void addServerInfo(String serverName, UsbFile usbFile) {
		int id=IPTVManager.getLastServerId();
		String usbFilePath=usbFile.getStoragePath();
		String localFilePath=mContext.getExternalFilesDir(null).getPath()+FreeTvProConstant.FILE_DIRECTORY+"/"+usbFile.getFileName();
        if (!copyFileToLocal(usbFilePath, localFilePath)) return;

        final ServerInfo serverInfo = new ServerInfo(id+1, serverName, localFilePath, ServerInfo.TRUE, ServerInfo.FALSE);
        IPTVManager.putServerListData(serverInfo,true);
	}

    /**
     * Reads the whole source into memory line by line, then creates the target directory and file
     * and writes the text out. The return value reflects only whether the read step succeeded.
     */
    private boolean copyFileToLocal(String usbFilePath, String localFilePath){
        StringBuilder sb=null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(usbFilePath))))) {

            sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so every line is rejoined with "\n"; CRLF
                // input is written as LF, and a last line without a newline gains one.
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            // an unreadable or half-read file is not copied, so no entry points at it
            sb = null;
        }
        if(sb!=null){
            File fileDirectory=new File(mContext.getExternalFilesDir(null).getPath()+FreeTvProConstant.FILE_DIRECTORY);
            if(!fileDirectory.exists()){
                fileDirectory.mkdirs();
            }
            File file=new File(localFilePath);
            try {
                file.createNewFile();
            } catch (Exception e) {

            }
            // Encodes with the platform default charset, the same one the InputStreamReader used
            // to decode.
            byte[] writeContent = sb.toString().getBytes();
            FileController.writeFile(file, writeContent);
        }
        return sb != null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Keeps the soft keyboard hidden when the dialog opens.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    	if(!mControlDialogSize){
            setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
    	}
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_ENTER:
                    if(mNameInput != null && mNameInput.isFocused()){
                        if(mOkButton != null){
                        	mOkButton.requestFocus();
                        }
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The listener is stored in a field and read at click time, so calling this again replaces the
     * action without creating a new button handler.
     */
    public void  setOkBtnClickListener(final DialogInterface.OnClickListener listener){
    	mOkButton.setVisibility(View.VISIBLE);
        mOkListener = listener;
        mOkButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOkListener != null){
                    mOkListener.onClick(NameInputDialog.this, DIALOG_MESSAGE_BUTTON_OK);
                }
            }
        });
    }

    public void  setCancelBtnClickListener(final DialogInterface.OnClickListener listener){
    	mCancelButton.setVisibility(View.VISIBLE);
        mCancelClickListener = listener;
        mCancelButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCancelClickListener != null){
                    mCancelClickListener.onClick(NameInputDialog.this, DIALOG_MESSAGE_BUTTON_CANCEL);
                }
            }
        });
    }

    public void setEditTextFocus(){
    	mNameInput.requestFocus();
    }
    
	/**
	 * A negative value is passed through unchanged, as with the LayoutParams constants
	 * MATCH_PARENT and WRAP_CONTENT. A value from 0 up to below 1 is a fraction of the display, so
	 * 0.4 on a 1920-pixel-wide display gives 768. A value of 1 or more is taken as pixels, so 1.0
	 * means one pixel, not full width.
	 */
	public void setDialogSize(Context context, float xPercentage, float yPercentage){
		mControlDialogSize = true;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		if(xPercentage < 0)	lp.width = (int) xPercentage;
		else
		{
			if(xPercentage < 1) lp.width = (int) (size.x * xPercentage);
			else				lp.width = (int) xPercentage;
		}

		if(yPercentage < 0)	lp.height = (int) yPercentage;
		else
		{
			if(yPercentage < 1) lp.height = (int) (size.y * yPercentage);
			else				lp.height = (int) yPercentage;
		}
		getWindow().setAttributes(lp);
	}

	public void setInputNameDialogEvent(InputNameDialogEventListener inputNameDialogEventListener){
		this.mInputNameDialogEventListener = inputNameDialogEventListener;
	}

	public interface InputNameDialogEventListener{
		public void inputNameDialogFinishEvent();
	}
}
