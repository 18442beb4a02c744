/*
 * Shows a translucent, title-less dialog with one line of text, sized at construction to half the
 * display width and 12% of its height. The three constructors differ only in where the first
 * message comes from; setMessage replaces it later.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnolix.freetvpro.R;

public class ProgressDialog extends Dialog {
		Context mContext = null;
		private TextView progressInfo;
		String msg = "";
		
		public ProgressDialog(Context context) {
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
			mContext = context;
			initUI();
		}
		
		/**
		 * If the resource id cannot be resolved, the message falls back to empty instead of
		 * throwing.
		 */
		public ProgressDialog(Context context, int resId) {
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
			mContext = context;
			try {
				msg = mContext.getString(resId);
			}catch (Exception e) {
				msg = "";
			}
			
			initUI();
		}
		
		public ProgressDialog(Context context, String message) {
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
			mContext = context;
			// A null or empty message leaves the empty default in place.
			if(!TextUtils.isEmpty(message))
				msg = message;
			initUI();
		}
		
		private void initUI() {
			setContentView(R.layout.default_progress_dialog);
			progressInfo = (TextView)findViewById(R.id.pdialog_info);
			progressInfo.setText(msg);
			
			setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);		
		}
		
		/**
		 * An empty string is ignored, so the previous text stays on screen.
		 */
		public void setMessage(String message) {
			if(progressInfo != null && !TextUtils.isEmpty(message))
				progressInfo.setText(message);
		}
		
		public void setMessage(int resId) {
			if(progressInfo != null)
				progressInfo.setText(resId);
		}
		
		private static final float DEFAULT_DIALOG_WIDTH = 0.5f;
		private static final float DEFAULT_DIALOG_HEIGHT = 0.12f; 
		
		/**
		 * Negative values pass through unchanged, values below 1 are fractions of the display, and
		 * values of 1 or more are pixels; for example 0.5 on a 1280-pixel-wide display gives 640.
		 */
		public void setDialogSize(Context context, float xPercentage, float yPercentage){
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
	}
