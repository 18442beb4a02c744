/*
 * Plays video-on-demand items picked from an on-screen list in a full-screen video view, driven
 * mainly by remote-control keys and touches. Picking a list item calls playVideo, which sets the
 * stream URI and starts the view; the prepared callback then records the duration, shows the
 * controller bar and starts the seekbar timer. Three java.util.Timer objects schedule work off the
 * UI thread (seekbar refresh, controller hide, list hide), and each task posts back through
 * mHandler so views are touched on the main thread. Playback state lives in mPlaybackState plus
 * the mIsPrepared and mIsError flags, which key handling, media callbacks and lifecycle methods
 * all read and write.
 */
package com.ixnolix.freetvpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnolix.freetvpro.adapter.VodListAdapter;
import com.ixnolix.freetvpro.dialog.CodecDownloadDialog;
import com.ixnolix.freetvpro.dialog.IMessageDialog;
import com.ixnolix.freetvpro.model.VodContents;
import com.ixnolix.freetvpro.util.AudioFormat;
import com.ixnolix.freetvpro.view.HisiVideoView;
import com.ixnolix.freetvpro.view.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VodPlayerActivity 
extends Activity 
{

	/**
	 * PLAYING, PAUSED and IDLE drive the key and touch handling; in updatePlayButton, BUFFERING
	 * hides the play/pause icon and shows the loading spinner instead.
	 */
	public static enum PlaybackState { PLAYING, PAUSED, BUFFERING, IDLE };

	// Player main view
	private HisiVideoView mVideoView;
	// controller view
	private View mControllerView;
	// title bar
	private RelativeLayout mTitleLayout;
	// Title text
	private TextView mTitleText;
	// play time and duration texts of the controller bar
	private TextView mPlaytimeText;
	private TextView mDurationText;
	// video seekbar
	private SeekBar mVideoSeekbar;
	// playpause button
	private ImageView mPlayPause;
	// Video loading view
	private ProgressBar mLoadingView;
	// VOD list Layout
	private LinearLayout mVodListLayout;
	// VOD title layout
	private FrameLayout mVodTitleLayout;
	// VOD List view
	private ListView mVodListView;
	// VOD List adapter
	private VodListAdapter mVodListAdapter;
	// Vod Loading view
	private RelativeLayout mProgressLayout;
	// Vod List title
	private TextView mVodListTitle;
	// Vod List title item count
	private TextView mVodListTitleCount;
	// Digital clock layout
	private RelativeLayout mClockLayout;
	
	// seekbar timer
	private Timer mSeekbarTimer;
	/**
	 * Each start method cancels the old Timer and builds a new one, because a cancelled
	 * java.util.Timer cannot schedule further tasks.
	 */
	private Timer mControllersTimer;
	private Timer mListTimer;
	// video media duration
	private int mVideoDuration = 0;
	// current media url
	private String mVideoURL;
	// line selected by vod list
	private VodContents mSelectedVideo;
	// playback flags
	private boolean mIsError;
	/**
	 * True from onPrepared until completion or a new selection; seek keys, onResume and the
	 * position saving in onStop all require it.
	 */
	private boolean mIsPrepared;
	/**
	 * Read by updateControllersVisibility and the seek keys; HideControllersTask sets it to false
	 * when it hides the bar.
	 */
	private boolean mAreControllerVisible;
	// playback state
	private PlaybackState mPlaybackState;
	
	/**
	 * Targets for showExitDialog: MOVE_NONE and MOVE_VOD just finish, MOVE_LIVE opens
	 * LiveListActivity when live channels exist.
	 */
	public static final int MOVE_NONE = 256;
	public static final int MOVE_LIVE = 257;
	public static final int MOVE_VOD = 258;
	
	/**
	 * The seekbar task first runs 100 ms after scheduling, then every 1000 ms.
	 */
	private static final int SEEKBAR_DELAY_TIME = 100;
	private static final int SEEKBAR_INTERVAL_TIME = 1000;
	/**
	 * Both the controller bar and the VOD list hide this many milliseconds after their timer is
	 * started or restarted.
	 */
	private static final int HIDE_CONTROLLER_TIME = 5000;
	private static final int CLOSE_VIDEO_TIME = 3000;
	// removing seek step
	private static final int SCRUB_SEGMENT_DIVISOR = 30;
	/**
	 * The seek step for left/right keys is the duration split into 30 parts, but never below this
	 * value.
	 */
	private static final int MIN_SCRUB_TIME = 3000;

	/**
	 * Handler() binds to the Looper of the creating thread, here the main thread, so timer tasks
	 * post view updates through it.
	 */
	private final Handler mHandler = new Handler();
	private final String TAG = VodPlayerActivity.class.getSimpleName();
	// move time
	private int mMoveSeek = 0;
	// save move time
	private int mRemainSeek = 0;
	//dolby certification check flag
	private int mDolbyCertification = 0;
	/**
	 * Kept so a codec dialog that is still showing can be dismissed before inflateAudioInfo opens
	 * a new one.
	 */
	private CodecDownloadDialog mCodecDownloadDialog;
	
	// set onItemClickListener for list view
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listView, View clickedView, int position, long id) {
			// Avoid list layout hide action
			if (mListTimer != null) mListTimer.cancel();

			// The adapter marks the clicked item by its id before playback starts.
			VodContents _vod = mVodListAdapter.getItem(position);
			mVodListAdapter.setSelectVod(_vod.getId());
			playVideo(_vod);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_player);

		// bindUI must run first, because setMediaPlayerCallbacks registers listeners on the
		// mVideoView that bindUI looks up.
		bindUI();
		setMediaPlayerCallbacks();
	}

	/**
	 * Stops the player only while it is playing; a paused player is just hidden.
	 */
	private void destroyPlayVideo() 
	{
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				mVideoView.stopPlayback();
			}
			mVideoView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Resume playback from the position saved on stop
		if (mVideoView != null) {
			// Resumes only a prepared video that is not already playing; play(position) seeks to
			// the saved spot and starts, and mRemainSeek is then cleared so a later resume does
			// not reuse it.
			if (!mVideoView.isPlaying() && mIsPrepared) {
				play(mRemainSeek);
				mRemainSeek = 0;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// mMoveSeek follows every seekbar progress change, including the once-per-second updates
		// from UpdateSeekbarTask, so it holds about the last shown playback position.
		if (mIsPrepared) {
			// Save the current position for resuming
			mRemainSeek = mMoveSeek;
		}
		if (mVideoView != null) {
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			}
		}
	}

	@Override
	public void onDestroy() {
		destroyPlayVideo();
		// All three timers are cancelled so no pending task posts view updates after the activity
		// is gone.
		if (mSeekbarTimer != null) {
			mSeekbarTimer.cancel();
		}
		if (mControllersTimer != null) {
			mControllersTimer.cancel();
		}
		if (mListTimer != null) {
			mListTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int _removingSeek;
		int curTime;
		boolean _Result = true;

		// Navigation keys act on key down, F10 and F11 on key up. Branches that return consume the
		// key; those that break reach super.dispatchKeyEvent at the end, so the focused view, such
		// as the list, still gets it.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			// Example: a 60000 ms clip gives 2000 ms, raised to 3000 ms; a 3600000 ms clip gives
			// 120000 ms; before preparation the duration is 0, so the step is 3000 ms.
			_removingSeek = mVideoDuration / SCRUB_SEGMENT_DIVISOR;
			// Removing seek step : Seek speed must be not less than 3000ms.
			if (_removingSeek < MIN_SCRUB_TIME)
				_removingSeek = MIN_SCRUB_TIME;
			
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// With no overlay and the video visible, BACK asks to stop playback; with no
				// overlay and no video it opens the exit dialog; with an overlay over a visible
				// video it only hides the list, controller bar and loading layout.
				if (!mVodListLayout.isShown() && !mControllerView.isShown()) {
					if (mVideoView != null && mVideoView.isShown()) {
						// Back Key Process : video window -> ask to stop playback
						IMessageDialog _Dialog = new IMessageDialog(this);
						_Dialog.setTitle(R.string.information);
						_Dialog.setContent(R.string.stop_play);
						_Dialog.setLeftButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// OK stops and hides the video and shows the list again, leaving
								// the activity open.
								mVideoView.stopPlayback();
								mVideoView.setVisibility(View.INVISIBLE);
								if (mProgressLayout.isShown()) {
									mProgressLayout.setVisibility(View.INVISIBLE);
								}
								updateVodListVisibility(true);
								dialog.dismiss();
							}
						});
						_Dialog.setRightButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						_Dialog.setFocusButton(IMessageDialog.IDIALOG_MESSAGE_BUTTON_BOTTOM);
						_Dialog.show();
						return (_Result);
					}
					showExitDialog(MOVE_NONE);
					return (_Result);
				}
				if (mVideoView != null && mVideoView.isShown()) {
					if (mProgressLayout.isShown()){
						mProgressLayout.setVisibility(View.INVISIBLE);
					}
					// Back Key Process : VOD list -> video window
					if (mVodListLayout.isShown()){
						updateVodListVisibility(false);
					}
					// Back Key Process : controller bar -> video window
					if (mControllerView.isShown()){
						updateControllersVisibility(false);
					}
					return (_Result);
				}
				// Reached when an overlay is shown but no video is visible, such as the list over
				// an empty screen.
				showExitDialog(MOVE_NONE);
				return (_Result);
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Seeking needs the list hidden, a non-idle state and a prepared player; otherwise
				// the key opens the list or restarts its hide timer.
				if (!mVodListLayout.isShown() && mPlaybackState != PlaybackState.IDLE && mIsPrepared) {					
					if (!mAreControllerVisible) {
						updateControllersVisibility(true);
					}

					curTime = mVideoView.getCurrentPosition();
					curTime -= _removingSeek;
					// A step that would land at or below 0 is dropped, e.g. at 2000 ms with a 3000
					// ms step the result is -1000 and no seek happens.
					if (curTime > 0){
						play(curTime);
					}
					return (_Result);
				}

				if (!mVodListLayout.isShown()) {
					updateVodListVisibility(true);
				} else {
					startListLayoutHideTimer();
				}
				// fall through
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Also reached from LEFT by fall-through, but by then the list was just made
				// visible, so this test fails and only the list logic runs again.
				if (!mVodListLayout.isShown() && mPlaybackState != PlaybackState.IDLE && mIsPrepared) {					
					if (!mAreControllerVisible) {
						updateControllersVisibility(true);
					}

					curTime = mVideoView.getCurrentPosition();
					curTime += _removingSeek;
					// A step that would reach or pass the duration is dropped, so RIGHT near the
					// end does nothing.
					if (curTime < mVideoDuration){
						play(curTime);
					}
					return (_Result);
				}

				if (!mVodListLayout.isShown()) {
					updateVodListVisibility(true);
				} else {
					startListLayoutHideTimer();
				}
				// fall through
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_CHANNEL_UP:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				// Opens the list if hidden, or restarts its hide timer when it is shown over a
				// visible video; the break lets super.dispatchKeyEvent pass the key to the focused
				// list to move its selection.
				if (!mVodListLayout.isShown()) {
					updateVodListVisibility(true);
				} else if (mVideoView.isShown()) {
					startListLayoutHideTimer();
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// With the list hidden and a prepared, non-idle player, the first press shows the
				// controller bar and later presses toggle play and pause; without that and with no
				// visible video, the key opens and focuses the list.
				if (!mVodListLayout.isShown()) {
					if (mPlaybackState != PlaybackState.IDLE && mIsPrepared) {						
						if (!mControllerView.isShown()) {							
							updateControllersVisibility(true);
						} else if (mPlaybackState == PlaybackState.PAUSED) {							
							play();
						} else {							
							pause();
						}
						return (_Result);
					}
					if (!mVideoView.isShown()) {
						if (!mVodListView.isShown()) {
							updateVodListVisibility(true);
						}
						mVodListView.requestFocus();
						return (_Result);
					}
				}
				else{
					if (!mVodListView.isShown()) {
						updateVodListVisibility(true);
					}
					mVodListView.requestFocus();
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				// Swallowed while the list is open over a playing video; otherwise it falls
				// through to the toggle below, so with the list hidden it also pauses a playing
				// video.
				if (mVodListLayout.isShown() && mPlaybackState == PlaybackState.PLAYING && mIsPrepared) {
					return (_Result);
				}
				// fall through
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// The toggle needs the list hidden and a non-idle state; unlike the seek keys it
				// does not check mIsPrepared.
				if (mVodListLayout.isShown() && mPlaybackState == PlaybackState.PAUSED && mIsPrepared) {
					return (_Result);
				}
				if (!mVodListLayout.isShown() && mPlaybackState != PlaybackState.IDLE) {					
					if (!mControllerView.isShown()) {
						updateControllersVisibility(true);
					}
					if (!mPlayPause.isShown()) {
						mPlayPause.setVisibility(View.VISIBLE);
					}
					if (mPlaybackState == PlaybackState.PAUSED) {
						play();
					} else {
						pause();
					}
					return (_Result);
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				// STOP is always consumed, but opens the exit dialog only when the list is hidden.
				if (!mVodListLayout.isShown()) {
					showExitDialog(MOVE_NONE);
				}
				return (_Result);
			case KeyEvent.KEYCODE_INFO:
				// Tests the list view rather than the list layout; shows the bar when playback is
				// active and the bar is hidden, and hides it in every other case.
				if (!mVodListView.isShown()) {					
					if (mPlaybackState != PlaybackState.IDLE && !mControllerView.isShown() && mIsPrepared) {
						updateControllersVisibility(true);
					} else {						
						updateControllersVisibility(false);
					}
				}
				break;
			default:
				break;			
			}
			break;
		case KeyEvent.ACTION_UP:
			switch (event.getKeyCode()) {
			// The key still reaches super.dispatchKeyEvent after the dialog is opened.
			case KeyEvent.KEYCODE_F10:
				showExitDialog(MOVE_LIVE);
				break;
			case KeyEvent.KEYCODE_F11:
				showExitDialog(MOVE_VOD);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		_Result = super.dispatchKeyEvent(event);
		return _Result;
	}
	// initialize ui
	private void bindUI() 
	{
		// bind video layout
		mVideoView = (HisiVideoView) this.findViewById(R.id.player_video_view);
		// Video and title start hidden; the list is shown near the end, so the screen opens on the
		// VOD list.
		mVideoView.setVisibility(View.INVISIBLE);
		
		// bind title layout
		mTitleLayout = (RelativeLayout) this.findViewById(R.id.title_layout);
		mTitleLayout.setVisibility(View.INVISIBLE);
		mTitleText = (TextView) this.findViewById(R.id.title_text);

		mPlaytimeText = (TextView) this.findViewById(R.id.startText);
		mDurationText = (TextView) this.findViewById(R.id.endText);
		// bind seekbar
		mVideoSeekbar = (SeekBar) this.findViewById(R.id.seekBar);

		mPlayPause = (ImageView) this.findViewById(R.id.playpause);
		mPlayPause.setVisibility(View.INVISIBLE);

		mLoadingView = (ProgressBar) this.findViewById(R.id.progressBar);
		mControllerView = this.findViewById(R.id.controllers);

		mProgressLayout = (RelativeLayout) this.findViewById(R.id.vod_loading_layout);

		mVodListLayout = (LinearLayout) this.findViewById(R.id.vod_list_layout);
		mVodTitleLayout = (FrameLayout) this.findViewById(R.id.vod_title_layout);

		mVodListTitle = (TextView) this.findViewById(R.id.vod_list_title);
		mVodListTitleCount = (TextView) this.findViewById(R.id.vod_list_count);

		mVodListView = (ListView) this.findViewById(R.id.vod_listview);		
		mVodListView.setOnItemClickListener(onItemClickListener);
		// A focused list hides the controller bar, title and play/pause icon; losing focus shows
		// all three.
		mVodListView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {				
				if (hasFocus) {
					setTitleIconVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
				}
				else {
					setTitleIconVisibility(View.INVISIBLE, View.VISIBLE, View.VISIBLE);
				}									
			}			
		});

		mClockLayout = (RelativeLayout) this.findViewById(R.id.digital_clock_layout);
		mClockLayout.setVisibility(View.INVISIBLE);

		// The adapter is built once from the VOD contents held by IPTVManager; setVodListTitle
		// reads its count right after.
		mVodListAdapter = new VodListAdapter(this, IPTVManager.getVodContents());
		mVodListView.setAdapter(mVodListAdapter);
		updateVodListVisibility(true);
		setVodListTitle();

		// set screen touch listener to hide or show controller bar
		mVideoView.setOnTouchListener(playPauseHandler);		

		// Stopping the hide timer at drag start keeps the bar up while scrubbing; on release play
		// seeks to the last progress and the timer starts again.
		mVideoSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				mMoveSeek = progress;
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				stopControllersTimer();
			}
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				play(mMoveSeek);
				mMoveSeek = 0;
				startControllersTimer();
			}
		});

		// Stays IDLE until playVideo starts a stream, so seeks and toggles are refused before
		// then.
		mPlaybackState = PlaybackState.IDLE;
	}

	/**
	 * Takes View visibility constants in the order controller bar, title layout, play/pause icon.
	 */
	private void setTitleIconVisibility(int controllerBar, int titleLayout, int playPause)
	{
		mControllerView.setVisibility(controllerBar);
		mTitleLayout.setVisibility(titleLayout);
		mPlayPause.setVisibility(playPause);
	}
	// set title count
	private void setVodListTitle() 
	{
		if (mVodListAdapter != null) {
			// Shows the count in parentheses, e.g. " (12)" for 12 items, or a blank for an empty
			// list.
			if (mVodListAdapter.getCount() <= 0) {
				mVodListTitleCount.setText(" ");
			} else {
				mVodListTitleCount.setText(" (" + mVodListAdapter.getCount() + ")");
			}
		}
	}

	private void setMediaPlayerCallbacks() 
	{
		// Marks the error, stops and hides the video and cancels the hide timers; returning false
		// reports the error as not handled, which under MediaPlayer's contract leads to
		// onCompletion, whose mIsError branch shows the list and resets the flag.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d(TAG, "HiMediaPlayer Error");
				mIsError = true;
				mVideoView.stopPlayback();
				mPlaybackState = PlaybackState.IDLE;
				mVideoView.setVisibility(View.INVISIBLE);
				if (mProgressLayout.isShown()){
					mProgressLayout.setVisibility(View.INVISIBLE);
				}
				stopControllersTimer();
				if (mListTimer != null) {
					mListTimer.cancel();
				}
				return false;
			}
		});

		mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mediaPlayer) {
				// Every finished seek starts playback, so a seek made while paused also resumes.
				play();
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d(TAG, "HiMediaPlayer Prepared");
				inflateAudioInfo();
				mIsPrepared = true;
				mVideoDuration = mp.getDuration();
				mDurationText.setText(formatTimeSignature(mVideoDuration));
				mVideoSeekbar.setMax(mVideoDuration);
				
				updateControllersVisibility(true);
				startControllersTimer();
				restartSeekbarTimer();
				mp.start();
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Both branches reset to IDLE and show the list; only the normal-end branch also
				// zeroes the duration text and seekbar and hides the video, which onError has
				// already hidden.
				Log.d(TAG, "HiMediaPlayer Completion");
				stopSeekbarTimer();
				mPlaybackState = PlaybackState.IDLE;
				updatePlayButton(mPlaybackState);
				if (mIsPrepared)
					mIsPrepared = false;
				if (!mIsError) {
					mDurationText.setText(formatTimeSignature(0));
					updateSeekbar(0, 0);
					mVideoView.setVisibility(View.INVISIBLE);
					updateVodListVisibility(true);
				} else {
					updateVodListVisibility(true);
					mIsError = false;
				}
			}
		});

		mVideoView.setOnInfoReceivedListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				Log.v(TAG, "MediaPlayer onInfo : " + what + " " + extra);
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					setLoading(true);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					setLoading(false);
					break;
				// player specific info, extra is the buffered percentage
				case HisiVideoView.MEDIA_INFO_STREAM_READY:
					if (extra == 100)
						setLoading(false);
					else
						setLoading(true);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	// show or hide the loading layout
	private void setLoading(boolean isShow) 
	{
		// Hiding uses GONE where other code uses INVISIBLE; isShown() is false in both cases.
		if (isShow) {
			mProgressLayout.setVisibility(View.VISIBLE);
		} else {
			mProgressLayout.setVisibility(View.GONE);
		}
	}
	// vod video play
	private void playVideo(VodContents vod)
	{
		// Picking the URL that is already playing, compared ignoring case, only hides the list and
		// shows the controller bar; any other pick replaces the stream.
		mSelectedVideo = vod;
		// when same channel or vod selected again
		if (mVideoURL != null && mVideoView.isPlaying() && mVideoURL.equalsIgnoreCase(mSelectedVideo.getPlayUrl())) {
			if (mVodListView.isShown()) {
				updateVodListVisibility(false);
			}
			if (!mControllerView.isShown()) {
				stopControllersTimer();
				updateControllersVisibility(true);
			}
			startControllersTimer();
		} else {
			// Cleared so seek keys and onResume wait for onPrepared of the new stream.
			if (mIsPrepared) {
				mIsPrepared = false;
			}
			mVideoURL = mSelectedVideo.getPlayUrl();
			mTitleText.setText(mSelectedVideo.getVodName());

			if (!mControllerView.isShown()) {
				stopControllersTimer();
				updateControllersVisibility(true);
			}
			if (mVodListView.isShown()) {
				updateVodListVisibility(false);
			}

			if (mSelectedVideo != null) {				
				if (mVideoView.isPlaying()) {
					mVideoView.stopPlayback();
					mVideoView.setVisibility(View.INVISIBLE);
				}
				// Duration and seekbar are zeroed and the loading layout shown until buffering
				// info or onPrepared updates them.
				mDurationText.setText(formatTimeSignature(0));
				updateSeekbar(0, 0);
				mProgressLayout.setVisibility(View.VISIBLE);

				// request headers for the stream
				Map<String, String> _HeaderMap = new HashMap<String, String>();
				// Every request for the stream sends this fixed User-Agent header.
				_HeaderMap.put("User-Agent", "AppleCoreMedia/1.0.0.7B367 (iPad; U; CPU OS 4_3_3 like Mac OS X)");
				
				mVideoView.setVideoURI(Uri.parse(mVideoURL), _HeaderMap);

				// Set to PLAYING before preparation, so the pause image shows while the stream
				// loads.
				mPlaybackState = PlaybackState.PLAYING;

				updatePlayButton(mPlaybackState);
				
				if (!mVideoView.isShown()) {
					mVideoView.setVisibility(View.VISIBLE);
				}

				// onPrepared calls start on the MediaPlayer again once the stream is ready.
				mVideoView.start();
				mVideoView.requestFocus();
				startControllersTimer();
				// redraw the video view
				mVideoView.invalidate();
			}
		}
	}

	private void updateSeekbar(int position, int total) 
	{
		// Passing (0, 0) resets the bar and the playtime text to zero.
		mVideoSeekbar.setProgress(position);
		mVideoSeekbar.setMax(total);
		mPlaytimeText.setText(formatTimeSignature(position));
	}

	private void updateControllersVisibility(boolean show) 
	{
		// The play/pause icon is hidden first whenever mAreControllerVisible is false; the clock
		// then shows at 0.7 alpha with the bar and returns to full alpha when hidden.
		if (!mAreControllerVisible) {			
			// remove control bar initial icon
			mPlayPause.setVisibility(View.INVISIBLE);			
		}
		
		if (show) {
			mControllerView.setVisibility(View.VISIBLE);
			mClockLayout.setVisibility(View.VISIBLE);
			mClockLayout.setAlpha(0.7f);
		} else {
			mControllerView.setVisibility(View.INVISIBLE);
			mClockLayout.setVisibility(View.INVISIBLE);
			mClockLayout.setAlpha(1);
		}
	}
	// update List visibility
	private void updateVodListVisibility(boolean show) 
	{
		// Showing the list also shows an opaque clock, brings the list to the front and focuses it
		// so keys go to it; hiding the list hides the clock too.
		if (show) {
			mVodListLayout.setVisibility(View.VISIBLE);
			mClockLayout.setVisibility(View.VISIBLE);
			mClockLayout.setAlpha(1);
			mVodListView.bringToFront();
			mVodListView.requestFocus();
		} else {
			mVodListLayout.setVisibility(View.INVISIBLE);
			mClockLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void updatePlayButton(PlaybackState state) 
	{
		switch (state) 
		{
		// The icon shows the next action: pause while playing, play while paused or idle.
		case PLAYING:
			mLoadingView.setVisibility(View.INVISIBLE);
			mPlayPause.setVisibility(View.VISIBLE);
			mPlayPause.setImageDrawable(this.getResources().getDrawable(R.drawable.button_pause));
			break;
		case PAUSED:
		case IDLE:
			mLoadingView.setVisibility(View.INVISIBLE);
			mPlayPause.setVisibility(View.VISIBLE);
			mPlayPause.setImageDrawable(this.getResources().getDrawable(R.drawable.button_play));
			break;
		case BUFFERING:
			mPlayPause.setVisibility(View.INVISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	// play button process
	private void play() 
	{
		// Starting also restarts the 5000 ms controller hide timer.
		mVideoView.start();
		mPlaybackState = PlaybackState.PLAYING;
		updatePlayButton(mPlaybackState);
		startControllersTimer();
	}
	// progress move process
	private void play(int position) 
	{
		// Seeks, starts, then restarts the seekbar timer so the bar refreshes from the new spot
		// 100 ms later.
		mVideoView.seekTo(position);
		play();
		restartSeekbarTimer();
	}
    // pause button process
	private void pause() 
	{
		mVideoView.pause();
		mPlaybackState = PlaybackState.PAUSED;
		updatePlayButton(mPlaybackState);
		// Stopping the hide timer keeps the bar visible while paused.
		stopControllersTimer();
	}
	// playpause handler
	View.OnTouchListener playPauseHandler = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) 
		{
			Log.v("video", "Video Click : " + mAreControllerVisible + " " + mPlaybackState);
			// Same show-then-toggle logic as the ENTER key but without the idle and prepared
			// checks; returning false does not consume the touch.
			if (!mControllerView.isShown()) {
				updateControllersVisibility(true);
			} 
			else if (mPlaybackState == PlaybackState.PAUSED) {		
				play();
			} 
			else {
				pause();
			}
			startControllersTimer();
			return false;
		}
	};
	// start controller timer
	private void startControllersTimer() 
	{
		// The old timer is cancelled first, so at most one hide task is pending.
		stopControllersTimer();
		mControllersTimer = new Timer();
		mControllersTimer.schedule(new HideControllersTask(), HIDE_CONTROLLER_TIME);
	}
	// stop controller timer
	private void stopControllersTimer() 
	{
		if (mControllersTimer != null) {
			mControllersTimer.cancel();
		}
	}

	private void startListLayoutHideTimer() 
	{
		// Showing the list stops the controller hide timer, and the list timer is replaced so its
		// 5000 ms count starts over.
		stopControllersTimer();
		if (mListTimer != null) {
			mListTimer.cancel();
		}
		mListTimer = new Timer();
		mListTimer.schedule(new HideListLayoutTask(), HIDE_CONTROLLER_TIME);
	}
	// start seekbar timer
	private void restartSeekbarTimer() 
	{
		stopSeekbarTimer();
		mSeekbarTimer = new Timer();
		mSeekbarTimer.scheduleAtFixedRate(new UpdateSeekbarTask(), SEEKBAR_DELAY_TIME, SEEKBAR_INTERVAL_TIME);
	}
	// stop seekbar timer
	private void stopSeekbarTimer() 
	{
		if (mSeekbarTimer != null) {
			mSeekbarTimer.cancel();
		}
	}
	// seekbar update task
	private class UpdateSeekbarTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			// TimerTask runs on the Timer's own thread, so the view update is posted to the main
			// thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					int currentPos = mVideoView.getCurrentPosition();
					updateSeekbar(currentPos, mVideoDuration);
				}
			});
		}
	}
	// Hide list task for the timer
	private class HideListLayoutTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateVodListVisibility(false);
				}
			});
		}
	}
	// controller hide timer
	private class HideControllersTask extends TimerTask 
	{
		@Override
		public void run() 
		{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// While the list is shown the bar is left as it is.
					if(!mVodListView.isShown()) {
						updateControllersVisibility(false);
						mAreControllerVisible = false;
					}
				}
			});
		}
	}
	// format time as hh:mm:ss
	private String formatTimeSignature(int timeSignature) 
	{
		String duration;
		// Hours are not wrapped and minutes and seconds are remainders, e.g. 3725000 ms gives
		// 01:02:05; zero or negative input gives 00:00:00.
		if (timeSignature > 0) {
			duration = String.format(Locale.US,"%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(timeSignature),
					TimeUnit.MILLISECONDS.toMinutes(timeSignature)
					- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeSignature)),
					TimeUnit.MILLISECONDS.toSeconds(timeSignature)
					- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeSignature)));
		} 
		else {
			duration = "00:00:00";
		}
		return duration;
	}
	// Exit Dialog
	private void showExitDialog(final int activity) 
	{
		IMessageDialog _Dialog = new IMessageDialog(this);
		_Dialog.setTitle(R.string.exit);
		_Dialog.setContent(R.string.exit_msg);
		_Dialog.setLeftButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Playback stops before acting on the target; for MOVE_LIVE with no live channels
				// nothing more happens and the activity keeps running.
				destroyPlayVideo();
				switch(activity){
				case MOVE_NONE:
					dialog.dismiss();
					finish();
					break;
				case MOVE_LIVE:
					Log.d(TAG, "channel size : " + IPTVManager.getLiveChannels().size());
					if(IPTVManager.getLiveChannels() != null && IPTVManager.getLiveChannels().size() > 0) {
						Intent _Intent = new Intent(VodPlayerActivity.this, LiveListActivity.class);
						_Intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(_Intent);
						dialog.dismiss();
						finish();
					}
					break;
				case MOVE_VOD:
					dialog.dismiss();
					finish();
					break;
				default:
					break;				
				}
			}
		});
		_Dialog.setRightButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		_Dialog.setFocusButton(IMessageDialog.IDIALOG_MESSAGE_BUTTON_BOTTOM);
		_Dialog.show();
	}
	// Build the audio format list of the current video
	private void inflateAudioInfo() {
		// Must run first, because the EAC3 naming below reads mDolbyCertification.
		checkDolbyCertification();
		List<String> _AudioInfoList = mVideoView.getAudioInfoList();
		List<String> _AudioFormatList = new ArrayList<String>();
		if (_AudioInfoList == null) {
			Log.e(TAG, "inflateAudioInfo failed");
		} else {
			// Entries come in groups of four with the format index at offset 1, so entries 1, 5, 9
			// and so on are read, and one display name per group is added to the list passed back
			// to the view.
			for (int i = 0; i < _AudioInfoList.size(); i++) { 
				if (i % 4 == 1){
					// parseInt throws NumberFormatException if the entry is not a decimal integer.
					int _Index = Integer.parseInt(_AudioInfoList.get(i)); 	
					String _Format = AudioFormat.getFormat(_Index);
					// An index with no known name shows as Unknown(n), e.g. Unknown(7).
					if (_Format.equals("")) {
						StringBuffer _Buf = new StringBuffer();
						_Buf.append("Unknown");
						_Buf.append("(");
						_Buf.append(_Index);
						_Buf.append(")");
						_Format = _Buf.toString();
					} else if (_Format.equals("AC3")) {
						_Format = "Dolby Digital";
						// The codec dialog opens unless this system property is false; when the
						// property is unset it defaults to true.
						boolean isShowCodecDialog = SystemProperties.getBoolean(IPTVManager.AUDIO_AC3_FLAG, true);
						if (isShowCodecDialog)
						{
							if(mCodecDownloadDialog != null && mCodecDownloadDialog.isShowing()) {
								mCodecDownloadDialog.dismiss();
							}
							mCodecDownloadDialog = new CodecDownloadDialog(this);
							mCodecDownloadDialog.show();
						}
					} else if (_Format.equals("EAC3")) {
						// EAC3 gets the longer name only when a certification property is set;
						// otherwise the plain format name is kept.
						if (mDolbyCertification == 1) {
							_Format = "Dolby Digital Plus";
						}
					}
					_AudioFormatList.add(_Format);
				}
			}			
			mVideoView.setAudioFormatList(_AudioFormatList);			
		}	
	}
	// dolby certification check
	private void checkDolbyCertification() {
		// Sets the flag to 1 when either system property reads exactly "true", otherwise 0.
		if ((SystemProperties.get("ro.dolby.dmacert.enable").equals("true")) ||
			(SystemProperties.get("ro.dolby.iptvcert.enable").equals("true")) 
		   )
		{
			Log.d(getClass().getSimpleName(), "dolby certification successfully!");
			mDolbyCertification = 1;
		} else {
			Log.d(getClass().getSimpleName(), "dolby certification failed!");
			mDolbyCertification = 0;
		}
	}
}
