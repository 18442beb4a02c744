/*
 * Shows a dialog that takes a numeric PIN from digit keys and either checks it against a stored
 * code or runs a two-step change: enter a new code, then confirm it. In IPTV mode the stored code
 * comes from preferences; otherwise it comes from DvbApi config. In both cases it is an int
 * packing four character bytes, unpacked into the password string; the second constructor takes
 * the code directly as a string. dispatchKeyEvent appends digits and moves a blinking cursor along
 * the row of star TextViews built by initUI. On the last digit it reports to
 * OnPincodeInputListener, then shows a toast, dismisses, or resets according to the mPinPostAction
 * bit flags. setPinMode chooses the mode and should be called before input starts.
 */
package com.ixnolix.freetvpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.dvb.DvbApi;
import android.graphics.Point;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemProperties;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.R;
import com.ixnolix.freetvpro.dvbenum.T_Config;
import com.ixnolix.freetvpro.dvbenum.T_DVBErrCode;
import com.ixnolix.freetvpro.util.FreeTvProPreference;

public class PinBox extends Dialog {
	public static final int PIN_MODE_CHECKPIN         = 0x00;
	public static final int PIN_MODE_CHANGEPIN        = 0x01;
	
	public static final int PIN_TYPE_BLIND            = 0x00;
	public static final int PIN_TYPE_READABLE         = 0x01;
	
	// Pincode Change Steps
	protected static final int PIN_CHANGE_NONE       = 0x00;
	protected static final int PIN_CHANGE_ADDNEWPIN  = 0x01;
	protected static final int PIN_CHANGE_CONFIRMPIN = 0x02;
	protected static final int PIN_CHANGE_END        = 0x03;
	
	public static final int DEFAULT_PINCODE_LENGTH = 0x04;
	
	/**
	 * Bit flags that can be combined. PIN_ACTION_WITH_MSG enables the toasts, and
	 * PIN_ACTION_DISMISS closes the dialog instead of clearing it for another try.
	 */
	public static final int PIN_ACTION_NOTHING        = 0x00;
	public static final int PIN_ACTION_DISMISS        = 0x01;
	public static final int PIN_ACTION_WITH_MSG       = 0x02;
	

	OnPincodeInputListener mPincodeListener; 
	SharedPreferences pref;

	Context mContext = null;
	RelativeLayout pincodeLayout = null;
	TextView pinCodeInfo = null;
	LinearLayout pinCodeInputLayout = null;
	View topView = null;
	View bottomView = null;
	char[] inputPinCode = null;
	String inputPass = null;
	String password = null;
	TextView[] pinCodeText = null;
	int mPinType = PIN_TYPE_BLIND;
	/**
	 * By default a failed entry shows a toast and then closes the dialog.
	 */
	int mPinPostAction = PIN_ACTION_DISMISS | PIN_ACTION_WITH_MSG;
	
	int mPinMode = PIN_MODE_CHECKPIN;
	int mChangeStep = PIN_CHANGE_NONE;
	int mPincodeLength = DEFAULT_PINCODE_LENGTH;
	/**
	 * Index of the next digit slot; it also equals the number of digits typed so far.
	 */
	int mPosition = 0;
	/**
	 * Packed code: four bytes, most significant first, each holding one character of the PIN.
	 */
	int pinCode = 0;
	/**
	 * Accepted in check mode alongside password, and rejected as a new code in change mode.
	 */
	protected static final String MASTER_PINCODE = "0227";
	/**
	 * When true, Back and Menu cannot close the dialog.
	 */
	private boolean mNoExit = false;
	
	public PinBox(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		// Fallback used as the preference default when no code has been stored.
		pinCode = 0x30303030;
		pref = FreeTvProPreference.getLauncher(mContext);
		// ParentalControl 
		// if it is IPTV Mode, get pin code from shared preference
		// otherwise get pin code from system configuration data
		if(IPTVManager.isIPTV()) {
			pinCode = pref.getInt(FreeTvProPreference.LAUNCHER_PREF_PARENTAL_PINCODE, pinCode);
		}
		else {
			// Newer SDKs read the config entry directly; older ones first check the DVB stack
			// version property.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
			{
				pinCode = getConfig(T_Config.CFG_Lock_PinCode);
			}
			else
			{
				// Removes the "0x" prefix and parses the rest as a decimal number for the version
				// comparison.
				String systemVersion = SystemProperties.get("ro.build.dvbstack.version").replace("0x", "");
			    if(Integer.parseInt(systemVersion) >= 20020)
			    {
			    	pinCode = getConfig(T_Config.CFG_Lock_PinCode);
			    }
			    else
			    {
			    	// On older stacks the code is read from the slot two past the enum's ordinal.
			    	pinCode = getConfig(T_Config.CFG_Lock_PinCode.ordinal()+2);
			    }
			}
		}
		
		// Turns each byte, highest first, into one character whose code is the byte value, giving
		// a four-character string. If getConfig failed and returned -1, every byte is 0xFF, which
		// typed digits cannot match.
		password = String.format("%c%c%c%c",Integer.valueOf(pinCode>>24&0xff),Integer.valueOf(pinCode>>16&0xff),Integer.valueOf(pinCode>>8&0xff),Integer.valueOf(pinCode&0xff));
		mPincodeLength = DEFAULT_PINCODE_LENGTH;
		initUI();
	}
	
	/**
	 * The PIN length follows the given string, so codes other than four digits are supported.
	 */
	public PinBox(Context context, String pincode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mPincodeLength = pincode.length();
		password = pincode;
		initUI();
	}
	
	/**
	 * Builds one "*" TextView per digit at 48sp with a 15px right margin, then resets the input
	 * and sizes the window.
	 */
	private void initUI() {
		setContentView(R.layout.default_pincode_dialog);
		pinCodeInfo = (TextView)findViewById(R.id.wpincode_info);
		pinCodeInputLayout = (LinearLayout)findViewById(R.id.wpincode_input_layout);
		topView = findViewById(R.id.wpincode_topview);
		bottomView = findViewById(R.id.wpincode_bottomview);
		pinCodeText = new TextView[mPincodeLength];
		for(int i=0; i< mPincodeLength; i++) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			

			pinCodeText[i] = new TextView(mContext);
			pinCodeInputLayout.addView(pinCodeText[i]);
			pinCodeText[i].setText("*");
			param.setMargins(0, 0, 15, 0);
			pinCodeText[i].setLayoutParams(param);
			pinCodeText[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
		}
		
		initPincodeText();

		setTitle(R.string.pincode);
		pinCodeInfo.setText(R.string.input_pincode);
		setDialogSize(mContext, DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);		
	}
	
	/**
	 * Dims every slot, starts the blink on the first one and clears typed input; this runs after
	 * each completed entry that does not dismiss the dialog.
	 */
	public void initPincodeText() {
		for(int i=0; i< mPincodeLength; i++) {
			pinCodeText[i].setTextColor(0xFF888888);
		}
		setBlinkAnime(pinCodeText[0]);
		mPosition = 0;
		inputPass = "";
	}
	
	/**
	 * Fades from invisible to visible over 200 ms and reverses forever, so the current slot
	 * flashes.
	 */
	private void setBlinkAnime(TextView text) {
		Animation a = new AlphaAnimation(0.00f, 1.00f);

        a.setDuration(200);
        a.setStartOffset(20);
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(Animation.INFINITE);

        text.startAnimation(a);
	}
	
    /**
     * The returned parcel holds a status int followed by the value. The value is returned only
     * when the status equals OK; otherwise the result is -1. The parcel is recycled after both
     * reads.
     */
    private int getConfig(T_Config ePinCodeConfig)
    {
    	int config = -1;
    	DvbApi dvbapi = new DvbApi();
    	Parcel ptConfigRet = dvbapi.appGetConfig(ePinCodeConfig.ordinal());
        int result = ptConfigRet.readInt();
        int value = ptConfigRet.readInt();
        
        ptConfigRet.recycle();
        
        if(result == T_DVBErrCode.OK.ordinal())
        {
        	config = value;
        }
        return config;
    }

    private int getConfig(int iPinCodeConfig)
    {
    	int config = -1;
    	DvbApi dvbapi = new DvbApi();
    	Parcel ptConfigRet = dvbapi.appGetConfig(iPinCodeConfig);
        int result = ptConfigRet.readInt();
        int value = ptConfigRet.readInt();
        
        ptConfigRet.recycle();
        
        if(result == T_DVBErrCode.OK.ordinal())
        {
        	config = value;
        }
        return config;
    }
	
	/**
	 * Replaces the whole flag set, so pass every wanted flag OR-ed together.
	 */
	public void setPinAction(int action) {
		mPinPostAction = action;
	}
	
	public void setNoExitbyKey(boolean isYes){
		mNoExit  = isYes;
	}
	
	public void setText(String text) {
		pinCodeInfo.setText(text);
	}
	
	public void setText(int resId) {
		pinCodeInfo.setText(resId);
	}
	
	/**
	 * Change mode starts at the new-PIN step; any other mode returns to a plain check with an
	 * empty prompt.
	 */
	public void setPinMode(int mode) {
		mPinMode = mode;
		if(mPinMode == PIN_MODE_CHANGEPIN) {
			setTitle(R.string.new_pincode);
			setText(R.string.input_new_pincode);
			mChangeStep = PIN_CHANGE_ADDNEWPIN;
		}
		else {
			setTitle(R.string.pincode);
			setText("");
			mChangeStep = PIN_CHANGE_NONE;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_BACK:
				// With mNoExit set, these keys are consumed here; otherwise they fall through to
				// super, which handles them normally.
				if(mNoExit) return ret;
				break;
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
				// KEYCODE_0 through KEYCODE_9 are consecutive, so the offset gives the digit, and
				// each digit is appended to inputPass as text.
				int inputNum = event.getKeyCode() - KeyEvent.KEYCODE_0;
				inputPass += inputNum;
				pinCodeText[mPosition].clearAnimation();
				pinCodeText[mPosition].setTextColor(0xFFFFFFFF);
				mPosition ++;
				if(mPosition >= mPincodeLength) {
					if(mPinMode == PIN_MODE_CHECKPIN) {
						boolean matched = false;
						if(inputPass.equals(password) || inputPass.equals(MASTER_PINCODE)) matched = true;
						if(mPincodeListener != null) mPincodeListener.onPincodeInputListener(matched, inputPass);
						// A match always dismisses the dialog, whatever the flags say.
						if(matched) 
							dismiss();
						else 
						{
							if((mPinPostAction & PIN_ACTION_WITH_MSG) == PIN_ACTION_WITH_MSG)
							{
								Toast.makeText(mContext, R.string.pincode_mismatch, Toast.LENGTH_LONG).show();
							}
							if((mPinPostAction & PIN_ACTION_DISMISS) == PIN_ACTION_DISMISS) {
								dismiss();
							}
							else {
								initPincodeText();
							}
						}
					}
					else if(mPinMode == PIN_MODE_CHANGEPIN) {
						if(mChangeStep == PIN_CHANGE_ADDNEWPIN) {
							boolean samepin = false;
							// Here true means the new code equals the current or master code; that
							// new code is rejected, and the listener receives true for it.
							if(inputPass.equals(password) || inputPass.equals(MASTER_PINCODE)) samepin = true;
							if(mPincodeListener != null) mPincodeListener.onPincodeInputListener(samepin, inputPass);
							if(!samepin) {
								// The candidate replaces password so the confirm step compares
								// against it. The dialog saves nothing itself; the listener
								// receives the code on each step.
								password = inputPass;
								mChangeStep = PIN_CHANGE_CONFIRMPIN;
								initPincodeText();
								setTitle(R.string.confirm_pincode);
								setText(R.string.input_new_pincode_again);
							}
							else {
								if((mPinPostAction & PIN_ACTION_WITH_MSG) == PIN_ACTION_WITH_MSG)
								{
									Toast.makeText(mContext, R.string.samepin, Toast.LENGTH_LONG).show();
								}
								if((mPinPostAction & PIN_ACTION_DISMISS) == PIN_ACTION_DISMISS) {
									dismiss();
								}
								else {
									initPincodeText();
								}
							}
						}
						else if(mChangeStep == PIN_CHANGE_CONFIRMPIN) {
							boolean matched = false;
							if(inputPass.equals(password)) matched = true;
							// Once at END, any later full entry only resets the slots.
							mChangeStep = PIN_CHANGE_END;
							if(mPincodeListener != null) mPincodeListener.onPincodeInputListener(matched, inputPass);
							if((mPinPostAction & PIN_ACTION_WITH_MSG) == PIN_ACTION_WITH_MSG)
							{
								if(matched) {
									Toast.makeText(mContext, R.string.pincode_changed, Toast.LENGTH_LONG).show();
								}
								else {
									Toast.makeText(mContext, R.string.pincode_mismatch, Toast.LENGTH_LONG).show();
								}
							}
							if((mPinPostAction & PIN_ACTION_DISMISS) == PIN_ACTION_DISMISS) {
								dismiss();
							}
							else {
								initPincodeText();
							}
						}
						else {
							initPincodeText();
						}
					}
				}
				else {
					setBlinkAnime(pinCodeText[mPosition]);
				}

				break;
			// Deletes the last digit. Example: after two digits mPosition is 2; it drops to 1,
			// inputPass is cut to its first character, and slot 1 turns white and blinks as the
			// cursor. At position 0 the cursor stays on slot 0 and inputPass becomes empty.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(mPosition > -1) {
					pinCodeText[mPosition].clearAnimation();
					pinCodeText[mPosition].setTextColor(0xFF888888);
					if(mPosition > 0) mPosition--;
					inputPass = inputPass.substring(0, mPosition);
					pinCodeText[mPosition].setTextColor(0xFFFFFFFF);
					setBlinkAnime(pinCodeText[mPosition]);
				}
				break;
			}
		}
		// Every key, including digits already handled above, is still passed to the default
		// dispatch.
		ret = super.dispatchKeyEvent(event);
		return ret;
	}
	
	public void setOnPincodeInputListener(OnPincodeInputListener listener) {
		mPincodeListener = listener;
	}
	
	/**
	 * Pin code Input Listener
	 *
	 */
	public interface OnPincodeInputListener {
		void onPincodeInputListener(boolean matched, String pincode);
	}
	
	private static final float DEFAULT_DIALOG_WIDTH = 0.4f;
	private static final float DEFAULT_DIALOG_HEIGHT = 0.3f; 
	
	/**
	 * Uses the same rule as NameInputDialog: negative values pass through, values below 1 are
	 * fractions of the display, and anything else is pixels. initUI applies the defaults.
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
