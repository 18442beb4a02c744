/*
 * Holds int key codes as public constants, grouped by purpose, so key handlers can compare
 * incoming codes by name.
 */
package com.ixnolix.freetvpro.util;

/**
 * It has only static final fields and no methods, so callers read the values without an instance;
 * nothing here refers to android.view.KeyEvent, so a value that drifts from it is not caught at
 * compile time.
 */
public class IptvKeyEvent {
	// definitions from android.view.KeyEvent
	public static final int KEYCODE_HOME = 3;
	public static final int KEYCODE_BACK = 4;
	// numeric keys
	public static final int KEYCODE_0 = 7;
	public static final int KEYCODE_1 = 8;
	public static final int KEYCODE_2 = 9;
	public static final int KEYCODE_3 = 10;
	public static final int KEYCODE_4 = 11;
	public static final int KEYCODE_5 = 12;
	public static final int KEYCODE_6 = 13;
	public static final int KEYCODE_7 = 14;
	public static final int KEYCODE_8 = 15;
	public static final int KEYCODE_9 = 16;
	// for arrow keys navigation
	public static final int KEYCODE_UP = 19;
	public static final int KEYCODE_DOWN = 20;
	public static final int KEYCODE_LEFT = 21;
	public static final int KEYCODE_RIGHT = 22;
	/**
	 * Shares value 23 with KeyEvent.KEYCODE_DPAD_CENTER and is a different code from KEYCODE_ENTER
	 * (66), so the two keys arrive with different numbers.
	 */
	public static final int KEYCODE_OK = 23;
	// for device volume control
	public static final int KEYCODE_VOL_UP = 24;
	public static final int KEYCODE_VOL_DOWN = 25;

	// for menu
	public static final int KEYCODE_MENU = 82;

	// for play, pause and stop
	public static final int KEYCODE_PLAY = 126;
	public static final int KEYCODE_FB = 89;
	public static final int KEYCODE_FF = 90;
	/**
	 * Holds 85, which android.view.KeyEvent names KEYCODE_MEDIA_PLAY_PAUSE, while KEYCODE_PLAY is
	 * 126.
	 */
	public static final int KEYCODE_PAUSE = 85;
	public static final int KEYCODE_PREV = 88;
	public static final int KEYCODE_NEXT = 87;
	public static final int KEYCODE_STOP = 86;

	// for page and channel control
	public static final int KEYCODE_PGUP = 92;
	public static final int KEYCODE_PGDOWN = 93;
	/**
	 * Same numbers as KeyEvent.KEYCODE_CHANNEL_UP and KEYCODE_CHANNEL_DOWN, which the custom
	 * ListView handles as page up and page down.
	 */
	public static final int KEYCODE_CH_UP = 166;
	public static final int KEYCODE_CH_DOWN = 167;
	
	public static final int KEYCODE_GUIDE = 172;	//KEYCODE_GUIDE
	public static final int KEYCODE_INFO = 165;
	public static final int KEYCODE_RECALL = 250;
	
	public static final int KEYCODE_ENTER = 66;
	public static final int KEYCODE_MUTE = 164;

	// additional keys
	public static final int KEYCODE_TVRADIO = 170;
	public static final int KEYCODE_F1 = 131;
	public static final int KEYCODE_F2 = 132;
	public static final int KEYCODE_F3 = 133;
	public static final int KEYCODE_F4 = 134;
	public static final int KEYCODE_RECORD = 130;
	public static final int KEYCODE_SUBT = 138;
	public static final int KEYCODE_TTX = 139;
	// special functional keys
	public static final int KEYCODE_LIVE = 140;
	public static final int KEYCODE_VOD = 141;
	public static final int KEYCODE_GROUP = 142;
	public static final int KEYCODE_SLEEP = 136;
	public static final int KEYCODE_VFORMAT = 135;
	public static final int KEYCODE_RESOLUTION = 180;
	public static final int KEYCODE_PLAYLIST = 173;
	public static final int KEYCODE_FAVORITE = 1177;
	public static final int KEYCODE_TEST = 1182;
	public static final int KEYCODE_CUSTOM = 1184;
}
