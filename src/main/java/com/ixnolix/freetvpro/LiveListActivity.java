/*
 * Full-screen live TV player that plays a channel stream in a video view, with an overlaid channel
 * list, an info bar and a number-entry box. List clicks call startLive and setInfobar directly.
 * Startup, resume, up/down zapping, typed numbers and recall all post HANDLE_MSG_CHANNEL_CHANGE,
 * whose handler does the same two calls. setInfobar with isSave true records the tuned channel and
 * writes group and channel to preferences. UIHandler runs every delayed step: auto-hiding
 * overlays, committing typed numbers and debounced zaps, so code paths usually clear a pending
 * message before queuing their own. Locked channels and adult groups go through a PIN box, and
 * player callbacks drive the loading overlay, an audio-only background and audio format labels.
 */
package com.ixnolix.freetvpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Base64;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixnolix.freetvpro.adapter.ChannelListAdapter;
import com.ixnolix.freetvpro.dialog.CodecDownloadDialog;
import com.ixnolix.freetvpro.dialog.GroupListDialog;
import com.ixnolix.freetvpro.dialog.IMessageDialog;
import com.ixnolix.freetvpro.dialog.PinBox;
import com.ixnolix.freetvpro.model.LiveChannel;
import com.ixnolix.freetvpro.model.LiveGroup;
import com.ixnolix.freetvpro.util.AudioFormat;
import com.ixnolix.freetvpro.util.FreeTvProPreference;
import com.ixnolix.freetvpro.util.IptvKeyEvent;
import com.ixnolix.freetvpro.view.HisiVideoView;
import com.ixnolix.freetvpro.view.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the list's item-click listener and as the video view's error and info
 * listener, so playback failures and buffering states come back through onError and onInfo below.
 */
public class LiveListActivity extends Activity implements AdapterView.OnItemClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	private static final String TAG = LiveListActivity.class.getSimpleName();

	/**
	 * Message codes for UIHandler. CHANNEL_CHANGE carries the list position in arg1 and the
	 * channel id in arg2. LAYOUT_HIDE carries a list position in arg1, or -1 to only hide the
	 * overlays.
	 */
	private static final int HANDLE_MSG_START_VIDEO = 1;
	private static final int HANDLE_MSG_INFO_DISABLE = 2;
	private static final int HANDLE_MSG_CHANNEL_CHANGE = 3;
	private static final int HANDLE_MSG_GROUP_CHANGE = 4;
	private static final int HANDLE_MSG_CHANNEL_LOCK = 5;
	private static final int HANDLE_MSG_CHANNEL_FAV = 6;
	private static final int HANDLER_MSG_CHANNEL_LAYOUT_HIDE = 7;
	

	/**
	 * Steps added to a list position by moveChannel. UP moves to the next row and DOWN to the
	 * previous one, and both wrap around at the ends.
	 */
	private static final int CHANNEL_UP = 1;
	private static final int CHANNEL_DOWN = -1;
	
	/**
	 * Millisecond delays for sendMessageDelayed. Typed digits commit 2500 ms after the last key, a
	 * zap tunes 1000 ms after the last up/down press, and recall tunes after 700 ms. Overlays
	 * auto-hide after DELY_KEY_INPUT*4, which is 10000 ms.
	 */
	private static final int DELY_KEY_INPUT = 2500;
	private static final int DELY_MOVE_CHANNEL = 1000;
	private static final int DELY_RECALL = 700;
	
	public static final String KEY_CHANNEL_ID = "key_channel_id";
	/**
	 * Channel that is actually tuned and saved; it is set only by setInfobar with isSave true.
	 */
	private LiveChannel mSelectCh = null;
	/**
	 * Channel previewed while zapping with channel up/down before the delayed change fires.
	 * setInfobar with isSave true resets it to null, and onResume tunes it in preference to
	 * mSelectCh.
	 */
	private LiveChannel mMovingCh = null;
	private int mGroupId = IPTVManager.ALL_GROUP_ID;	
	/**
	 * Channel to return to on recall. setFirstChannel first uses it as the startup channel id, and
	 * later setInfobar sets it to the previously tuned channel on each saved change.
	 */
	private int mLastChannelId = -1;
	
	private TextView mLiveChLockUnlock;

	private HisiVideoView mVideoView;
	private RelativeLayout mLoadingLayout;
	private ProgressBar mLoadingProgress;
	private TextView mLoadingText;

	private LinearLayout mLiveListLayout;
	private ListView mLiveListView;
	private ChannelListAdapter channelListAdapter;

	private FrameLayout mTitleLayout;
	private TextView mLiveListCount;
	private TextView mLiveListTitle;

	private RelativeLayout mInputLayout;
	private TextView mInputChannelNum;
	private TextView mInputChannelName;

	private RelativeLayout mInfoLayout;
	private TextView mInfoChNum;
	private TextView mInfoChName;
	private ImageView mInfoChIcon;

	/**
	 * Created during field initialisation on the thread that builds the activity, so every
	 * handleMessage runs on that thread's looper together with the view code.
	 */
	private UIHandler uiHandler = new UIHandler();

	private View mRadioBackground;
	/**
	 * Set to 1 by checkDolbyCertification when either certification property reads "true",
	 * otherwise 0; it only decides whether EAC3 is labelled as Dolby Digital Plus.
	 */
	private int mDolbyCertification = 0;

	private CodecDownloadDialog mCodecDownloadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content_list);
		
		mRadioBackground = findViewById(R.id.radio_background);
		mLiveListLayout = (LinearLayout) findViewById(R.id.live_list_layout);
		mLiveListCount = (TextView) findViewById(R.id.live_list_count);
		mLiveListTitle = (TextView) findViewById(R.id.live_list_title);
		mLiveChLockUnlock = (TextView)findViewById(R.id.live_channel_lock_unlock);
		mInfoLayout = (RelativeLayout) findViewById(R.id.live_info_layout);
		
		mInputLayout = (RelativeLayout) findViewById(R.id.live_input_channel_layout);
		mInputChannelNum = (TextView) findViewById(R.id.live_input_channel_num);
		mInputChannelName = (TextView) findViewById(R.id.live_input_channel_name);
		mInputLayout.setVisibility(View.INVISIBLE);
		
		
		mInfoChIcon = (ImageView) findViewById(R.id.live_channel_icon);
		mInfoChNum = (TextView) findViewById(R.id.live_info_channel_number);
		mInfoChName = (TextView) findViewById(R.id.live_info_channel_name);
		
		mInfoChNum.setTextColor(Color.YELLOW);
		mInfoChName.setTextColor(Color.CYAN);
		mInfoChNum.setTypeface(Typeface.DEFAULT_BOLD);
		mInfoChName.setTypeface(Typeface.DEFAULT_BOLD);
		
		mLiveListView = (ListView) findViewById(R.id.live_listview);
		mVideoView = (HisiVideoView) findViewById(R.id.live_videoview);
		mLoadingLayout = (RelativeLayout) findViewById(R.id.live_loading_layout);
		mLoadingProgress = (ProgressBar) findViewById(R.id.live_loading_progress);
		mLoadingText = (TextView) findViewById(R.id.live_loading_text);

		mVideoView.setOnErrorListener(this);
		mVideoView.setOnInfoReceivedListener(this);

		mTitleLayout = (FrameLayout) findViewById(R.id.live_title_layout);
		// Touching the title opens the group picker. A chosen group is posted as GROUP_CHANGE, and
		// any earlier pending change is removed so only the latest pick applies. Returning false
		// leaves the touch to other handlers.
		mTitleLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				GroupListDialog groupListDialog = new GroupListDialog(LiveListActivity.this);
				groupListDialog.show();
				groupListDialog.setCurGroupId(mGroupId);
				groupListDialog.setOnGroupListener(new GroupListDialog.OnGroupListener() {
					public void onGroupClick(int group) {
						if(uiHandler != null) {
							uiHandler.removeMessages(HANDLE_MSG_GROUP_CHANGE);
							uiHandler.sendMessage(uiHandler.obtainMessage(HANDLE_MSG_GROUP_CHANGE, group, 0));
						}
					}
				});
				return false;
			}
		});
		
		mLiveListView = (ListView) findViewById(R.id.live_listview);

		// Tapping the video toggles the list and info overlays. Showing them queues a 10 s
		// auto-hide with arg1 -1, and hiding them cancels that timer and also closes the
		// number-entry box.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if(!mLiveListLayout.isShown()){
					uiHandler.removeMessages(HANDLE_MSG_INFO_DISABLE);
					mInfoLayout.setVisibility(View.VISIBLE);
					mLiveListLayout.setVisibility(View.VISIBLE);
					mLiveListView.requestFocus();
					uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_CHANNEL_LAYOUT_HIDE,-1,0), DELY_KEY_INPUT*4);
				}else{
					mLiveListLayout.setVisibility(View.INVISIBLE);
					mInfoLayout.setVisibility(View.INVISIBLE);
					if(mInputLayout.isShown())
						mInputLayout.setVisibility(View.GONE);
						
					uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
				}
				return false;
			}
		});

		// Audio format labels are built before start is called, so the video view has them when
		// playback begins.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mediaPlayer) {
				inflateAudioInfo();
				mediaPlayer.start();
			}
		});

		SharedPreferences pref = FreeTvProPreference.getPreference(this);
		// Defaults to -1 when nothing was saved. -1 is not a key of the group map, so it takes the
		// fall-back branch below: the All group with changeChannel true, which always starts at
		// the first channel.
		int group = pref.getInt(FreeTvProPreference.PREF_LIVE_LAST_GROUP, -1);

		// Group 0 is the full channel list: it keeps its own title and plays from All.
		if(group != 0) {
			if(IPTVManager.getLiveGroupMap().containsKey(group)) {
				// An adult group shows its title straight away but waits for the PIN before
				// loading any channels. The box cannot be dismissed by key, so either a match or a
				// mismatch decides the group; a mismatch drops back to All and its first channel.
				if(IPTVManager.isAdult(IPTVManager.getLiveGroupMap().get(group).getGroupName())) {
					mLiveListTitle.setText(IPTVManager.getLiveGroupMap().get(group).getGroupName());
					mLiveListCount.setText(" ");
					PinBox pinbox = new PinBox(this);
					pinbox.setNoExitbyKey(true);
					pinbox.setOnPincodeInputListener(new PinBox.OnPincodeInputListener() {

						public void onPincodeInputListener(boolean isMatched, String pinCode) {
							if(isMatched) {
								mGroupId = group;
								setFirstChannel(false);
							} else {
								mGroupId = IPTVManager.ALL_GROUP_ID;
								mLiveListTitle.setText(IPTVManager.getLiveGroupMap().get(mGroupId).getGroupName());
								setFirstChannel(true);
							}
						}
					});
					pinbox.show();
				} else {
					mGroupId = group;
					mLiveListTitle.setText(IPTVManager.getLiveGroupMap().get(group).getGroupName());
					setFirstChannel(false);
				}
			} else {
				mGroupId = IPTVManager.ALL_GROUP_ID;
				mLiveListTitle.setText(IPTVManager.getLiveGroupMap().get(mGroupId).getGroupName());
				setFirstChannel(true);
			}
		} else {
			mLiveListTitle.setText(R.string.channel_list);
			setFirstChannel(false);
		}
	}

	/**
	 * Builds the adapter for mGroupId and starts playback. The channel id from the intent extra
	 * wins, then the saved preference, then the first list item. If changeChannel is true, the
	 * first item is always used. An empty list plays nothing.
	 */
	private void setFirstChannel(boolean changeChannel) {

		String strChCount = " ";
		// Replaces the adapter every time it is called, so position-based state held by the list
		// view starts over for the new group.
		channelListAdapter = new ChannelListAdapter(LiveListActivity.this, IPTVManager.getLiveChannels(mGroupId));
		
		if(IPTVManager.isExistLogo()) {
			mInfoChIcon.setVisibility(View.VISIBLE);
		} else {
			mInfoChIcon.setVisibility(View.GONE);
		}
		mLiveListView.setAdapter(channelListAdapter);
		mLiveListView.requestFocus();

		if(channelListAdapter.getCount() > 0) {
			strChCount = String.format(" (%d) ", channelListAdapter.getCount());
		}
		mLiveListCount.setText(strChCount);

		mLiveListView.setOnItemClickListener(this);

		// The intent extra is read on every call, so a later call such as the one after a PIN
		// match still prefers the launch channel over the saved one.
		mLastChannelId = getIntent().getIntExtra(KEY_CHANNEL_ID, -1);
		SharedPreferences pref = FreeTvProPreference.getPreference(this);

		int channel;
		
		if(mLastChannelId == -1){
			mLastChannelId = pref.getInt(FreeTvProPreference.PREF_LIVE_LAST_CHANNEL,-1);
		}
		if(changeChannel)
			mLastChannelId = -1;
		Log.v(TAG, "LiveChannel Id : " + mLastChannelId);

		// For example, with no extra and no saved channel (-1) and a list whose first row has id
		// 42, channel becomes 42. The id may belong to a channel outside the current group; it
		// still plays, but setSelectionChannel then finds no row to highlight.
		channel = mLastChannelId != -1 ? mLastChannelId : (channelListAdapter.getCount() > 0 ? channelListAdapter.getItem(0).getId() : -1);
		LiveChannel lChannel = IPTVManager.getLiveChannel(channel);
		if(lChannel != null) {
			if(lChannel.isLock())
				mLiveChLockUnlock.setText(R.string.channel_unlock);
			else
				mLiveChLockUnlock.setText(R.string.channel_lock);
			
			setSelectionChannel(lChannel);
			// The tune goes through the handler like every other zap, so a locked channel triggers
			// the PIN box there. The info bar is then scheduled to hide 5 s later.
			uiHandler.sendMessage(uiHandler.obtainMessage(HANDLE_MSG_CHANNEL_CHANGE, 0, channel));
			uiHandler.removeMessages(HANDLE_MSG_INFO_DISABLE);
			uiHandler.sendEmptyMessageDelayed(HANDLE_MSG_INFO_DISABLE, 5 * 1000);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces the video to fill the parent, dropping any alignment to sibling views, and
		// centres the loading spinner with no margins before playback is resumed below.
		RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
		vp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		vp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		vp.removeRule(RelativeLayout.ALIGN_LEFT);
		vp.removeRule(RelativeLayout.ALIGN_RIGHT);
		vp.removeRule(RelativeLayout.ALIGN_TOP);
		vp.removeRule(RelativeLayout.ALIGN_BOTTOM);
		vp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		vp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		vp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mVideoView.setLayoutParams(vp);
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLoadingProgress.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		mLoadingProgress.setLayoutParams(lp);

		mLoadingText.setVisibility(View.VISIBLE);

		// Playback resumes only when something was selected before and the player is idle, for
		// example after onStop called destroyPlayVideo. A channel that was being zapped to when
		// onStop dropped its change is tuned instead.
		if(mLiveListView != null && mVideoView != null && !mVideoView.isPlaying() && IPTVManager.getLiveChannels().size() > 0 && mSelectCh != null && mSelectCh.getId() != -1) {

			// Both mMovingCh and mSelectCh came from adapter rows, and the channel is looked up
			// again by id so the current lock state is used for the label.
			LiveChannel resumeChannel = IPTVManager.getLiveChannel((mMovingCh != null ? mMovingCh : mSelectCh).getId());
			if(resumeChannel.isLock())
				mLiveChLockUnlock.setText(R.string.channel_unlock);
			else
				mLiveChLockUnlock.setText(R.string.channel_lock);
			
			setSelectionChannel(resumeChannel);
			
			uiHandler.sendMessage(uiHandler.obtainMessage(HANDLE_MSG_CHANNEL_CHANGE, 0, resumeChannel.getId()));

			uiHandler.removeMessages(HANDLE_MSG_INFO_DISABLE);
			uiHandler.sendEmptyMessageDelayed(HANDLE_MSG_INFO_DISABLE, 5 * 1000);

		}
	}

	@Override
	protected void onPause() {

		// Drops every pending timer except CHANNEL_CHANGE, which onStop removes. A zap that is
		// still queued can therefore fire while the activity is paused but visible.
		uiHandler.removeMessages(HANDLE_MSG_START_VIDEO);
		uiHandler.removeMessages(HANDLE_MSG_INFO_DISABLE);
		uiHandler.removeMessages(HANDLE_MSG_GROUP_CHANGE);
		uiHandler.removeMessages(HANDLE_MSG_CHANNEL_LOCK);
		uiHandler.removeMessages(HANDLE_MSG_CHANNEL_FAV);
		uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
		
		super.onPause();
	}
	
	/**
	 * Pauses and stops only a running stream, but always hides the view. startLive makes it
	 * visible again on the next tune.
	 */
	private void destroyPlayVideo() {
		if(mVideoView != null) {
			if(mVideoView.isPlaying()) {
				mVideoView.pause();
				mVideoView.stopPlayback();
			}
			mVideoView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		// Stopping playback in onStop means returning to the activity goes through the replay path
		// in onResume, so a queued channel change is dropped here rather than tuned in the background.
		uiHandler.removeMessages(HANDLE_MSG_CHANNEL_CHANGE);
		destroyPlayVideo();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Stays -1 when no channel was ever tuned, and in that case the saved last channel is
		// overwritten with -1, so the next launch falls back to the first list row.
		int saveChId = -1;
		if(mSelectCh != null) {
			saveChId = mSelectCh.getId();
		}
		SharedPreferences pref = FreeTvProPreference.getPreference(this);
		pref.edit().putInt(FreeTvProPreference.PREF_LIVE_LAST_CHANNEL, saveChId).commit();
		Log.v(TAG, "PREF_LIVE_LAST_CHANNEL ID : " + saveChId);
	}

	/**
	 * Clears the audio-only background that onInfo may have shown, re-shows a view hidden by
	 * destroyPlayVideo or onError, then requests the new URL with a fixed User-Agent header. The
	 * loading overlay stays up until onInfo reports buffering end or a ready stream, or onError
	 * hides it.
	 */
	private void startLive(String url) {
		if(mRadioBackground.isShown()) {
			mRadioBackground.setVisibility(View.GONE);
		}
		
		if(!mVideoView.isShown()) {
			mVideoView.setVisibility(View.VISIBLE);
		}

		if(mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}

		Map<String,String>  headerMap  = new HashMap<String, String>();
		headerMap.put("User-Agent", "AppleCoreMedia/1.0.0.7B367 (iPad; U; CPU OS 4_3_3 like Mac OS X)");
		mVideoView.setVideoURI(Uri.parse(url),headerMap);
		mVideoView.start();
		mVideoView.invalidate();

		setLoading(true);
	}

	private void setLoading(boolean isShow) {
		if(isShow) {
			mLoadingLayout.setVisibility(View.VISIBLE);
		} else {
			mLoadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Tunes the adapter row at the given position and saves it as the selected channel. A
	 * CHANNEL_CHANGE still queued by a zap or number entry is removed afterwards, so it cannot
	 * override this choice.
	 */
	private void UpdateChannelList(int nextChannelPosition)
	{
		LiveChannel nextChannel = channelListAdapter.getItem(nextChannelPosition);

		startLive(nextChannel.getChannelLiveUrl());
		setInfobar(nextChannel, true);

		channelListAdapter.notifyDataSetChanged();
		uiHandler.removeMessages(HANDLE_MSG_CHANNEL_CHANGE);
	}
	
	private void OtherChannelItemClick(int nextChannelPosition)
	{
		if(mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}

		setLoading(true);
		UpdateChannelList(nextChannelPosition);
	}

	/**
	 * Re-choosing the channel that is already playing only closes the list and keeps the info bar
	 * for another 5 s.
	 */
	private void SameChannelItemClick()
	{
		mLiveListLayout.setVisibility(View.INVISIBLE);
		uiHandler.removeMessages(HANDLE_MSG_INFO_DISABLE);
		uiHandler.sendEmptyMessageDelayed(HANDLE_MSG_INFO_DISABLE, 5 * 1000);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)

	{

		// Compares the row's id with the adapter's selected id, which setInfobar keeps in step
		// with mSelectCh. A locked row needs a matching PIN; a mismatch leaves playback unchanged.
		if(channelListAdapter.getItem(position).getId() != channelListAdapter.getSelectChannel()) {
			if(channelListAdapter.getItem(position).isLock()) {
				PinBox pinBox = new PinBox(this);
				pinBox.setOnPincodeInputListener(new PinBox.OnPincodeInputListener() {

					public void onPincodeInputListener(boolean isMatched, String pinCode) {
						if(isMatched){
							OtherChannelItemClick(position);
						}
					}
				});
				pinBox.show();
			} else {
				OtherChannelItemClick(position);
			}
		} else {
			SameChannelItemClick();
		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.v(TAG, "onActivityResult : " + requestCode + " " + resultCode);
	}
	
	/**
	 * Linear scan that highlights the first row with the same id. If no row matches, the list
	 * selection is left as it was.
	 */
	private void setSelectionChannel(LiveChannel selectCh)
	{
		for(int i = 0; i < channelListAdapter.getCount(); i++) {
			if(channelListAdapter.getItem(i).getId() == selectCh.getId()) {
				mLiveListView.setSelection(i);
				break;
			}
		}
	}

	
	public void setInfobar(LiveChannel channel, boolean isSave)
	{
		// Only saved changes move the recall target and clear the zap preview. The group and
		// channel are committed at once, so the last choice survives even if onDestroy is never
		// reached.
		if(isSave){
			if(channel == null)
				return;
			
			if(mSelectCh != null) {
				mLastChannelId = mSelectCh.getId();
			}
			mSelectCh = channel;
			mMovingCh = null;
			channelListAdapter.setSelectChannel(channel.getId());
			SharedPreferences.Editor editor = FreeTvProPreference.getPreference(this).edit();
			editor.putInt(FreeTvProPreference.PREF_LIVE_LAST_GROUP, mGroupId);
			editor.putInt(FreeTvProPreference.PREF_LIVE_LAST_CHANNEL, mSelectCh.getId());
			editor.commit();
		}

		// Pads the channel index to four digits, for example index 7 is shown as "0007". Number
		// entry and the ENTER match use the same format.
		this.mInfoChNum.setText(String.format("%04d", channel.getIndex()));
		this.mInfoChName.setText(channel.getChannelName());

		// The icon view is visible only when setFirstChannel found logos. It is first reset to a
		// placeholder, then filled from the cached bitmap, an http download or an inline base64
		// data URI; any other URL form keeps the placeholder.
		if(mInfoChIcon.getVisibility() == View.VISIBLE) {
			mInfoChIcon.setImageResource(R.drawable.default_background);
			if(channel.getChannelIconUrl() == null || TextUtils.isEmpty(channel.getChannelIconUrl())) {
				mInfoChIcon.setImageResource(R.drawable.default_tv);
			} else {
				if(channel.getBitmap() != null) {
					mInfoChIcon.setImageBitmap(channel.getBitmap());
				} else {
					if(channel.getChannelIconUrl().startsWith("http")) {
						Log.v(TAG, "channel icon url : " + channel.getChannelIconUrl());
						// The bitmap is loaded at a square size of getDensity(60) and stored on
						// the channel, so later info bars for it use the cached copy and skip the
						// download.
						Glide.with(this).load(channel.getChannelIconUrl()).asBitmap().centerCrop()
								.error(R.drawable.default_background).into(new SimpleTarget<Bitmap>(IPTVManager.getDensity(60), IPTVManager.getDensity(60)) {
									@Override
									public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
										channel.setBitmap(resource);
										mInfoChIcon.setImageBitmap(resource);
									}
								});
					} else if(channel.getChannelIconUrl().startsWith("data:image/jpeg;base64,")) {
						String encodedDataString = channel.getChannelIconUrl().replace("data:image/jpeg;base64,", "");
						try {
							byte[] imageAsBytes = Base64.decode(encodedDataString.getBytes(), Base64.DEFAULT);
							mInfoChIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
						} catch (IllegalArgumentException e) {
							// A malformed payload keeps the placeholder set above.
						}
					} else if(channel.getChannelIconUrl().startsWith("data:image/png;base64,")) {
						String encodedDataString = channel.getChannelIconUrl().replace("data:image/png;base64,", "");
						try {
							byte[] imageAsBytes = Base64.decode(encodedDataString.getBytes(), Base64.DEFAULT);
							mInfoChIcon.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
						} catch (IllegalArgumentException e) {
							// A malformed payload keeps the placeholder set above.
						}
					}
				}
			}
		} else {
			// Without an icon the number is shifted right by getDensity(50) instead.
			mInfoChNum.setPadding(IPTVManager.getDensity(50), 0, 0, 0);
		}
		// Every call shows the bar; callers schedule HANDLE_MSG_INFO_DISABLE themselves to hide it
		// again.
		mInfoLayout.setVisibility(View.VISIBLE);


	}

	/**
	 * Hides the spinner and the video surface and shows a toast. Returning true reports the error
	 * as handled.
	 */
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

		Log.v(TAG, "MediaPlayer onError : " + what + " " + extra);
		setLoading(false);
		mVideoView.setVisibility(View.INVISIBLE);
		Toast.makeText(this, R.string.video_error_can_not_play, Toast.LENGTH_LONG).show();

		return true;
	}

	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		
		Log.v(TAG, "MediaPlayer onInfo : " + what + " " + extra);

		switch(what)

		{

			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				setLoading(true);
				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				setLoading(false);
				break;

			case HisiVideoView.MEDIA_INFO_STREAM_READY:

				// With extra equal to 100 the stream is playable: the media info parcel is read as
				// three ints, and the second one is the video codec id. A negative id shows the
				// audio-only background. Any other extra keeps the spinner up.
				if(extra == 100)
				{
					//过滤播放解析不了视频，只有音频数据的剧目
					Parcel p = mVideoView.getMediaInfo();
					p.readInt(); 
					int videoCodecId=p.readInt(); 
					p.readInt(); 
					p.recycle();
					if (videoCodecId < 0) 
					{
						mRadioBackground.setVisibility(View.VISIBLE);
					}
					setLoading(false);
				}
				else
				{
					setLoading(true);
				}
				break;

			// Info code 1009 restarts the currently selected channel's URL through startLive.
			case 1009:
				if(mSelectCh != null) {
					startLive(mSelectCh.getChannelLiveUrl());
				}
				break;
		}

		// Always returns false, whatever the info code.
		return false;
	}

	private class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch(msg.what) {
				case HANDLE_MSG_START_VIDEO: {
					LiveListActivity.this.startLive((String) msg.obj);
				}
					break;

				case HANDLE_MSG_INFO_DISABLE: {
					// Hides the info bar only if it is showing; it is posted 5 s after each tune
					// or when a list re-pick is confirmed.
					if(mInfoLayout.isShown())
						mInfoLayout.setVisibility(View.INVISIBLE);

				}
					break;
				case HANDLE_MSG_GROUP_CHANGE: {
					// Reuses the existing adapter with the group's channels and resets the count
					// and title. Group 0 uses the generic channel-list title, while other groups
					// are looked up in the group map. The overlays are reopened if hidden, but no
					// auto-hide is queued here.
					int group = msg.arg1;
					mGroupId = group;
					channelListAdapter.setChannelList(IPTVManager.getLiveChannels(group));
					if(channelListAdapter.getCount() <= 0) {
						mLiveListCount.setText(" ");
					} else {
						mLiveListCount.setText(" (" + channelListAdapter.getCount() + ")");
					}

					if(group == 0) {
						mLiveListTitle.setText(R.string.channel_list);
					} else {
						mLiveListTitle.setText(IPTVManager.getLiveGroupMap().get(group).getGroupName());
					}

					if(!mLiveListLayout.isShown()) {
						uiHandler.removeMessages(HANDLE_MSG_INFO_DISABLE);
						mInfoLayout.setVisibility(View.VISIBLE);
						mLiveListLayout.setVisibility(View.VISIBLE);
						mLiveListView.requestFocus();
					}
				}
					break;
					case HANDLER_MSG_CHANNEL_LAYOUT_HIDE:
					{
						Log.v(TAG, "HANDLER_MSG_CHANNEL_LAYOUT_HIDE");
						// Removes any duplicate hide message still queued behind this one, so a
						// later timer cannot close overlays that were just reopened.
						removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
						mInputLayout.setVisibility(View.INVISIBLE);

						// arg1 is a list position from number entry or recall. A different channel
						// is highlighted and tuned at once through CHANNEL_CHANGE, and the current
						// channel only closes the list. With -1 (no match, or a plain timeout)
						// both overlays are hidden.
						if(msg.arg1 != -1)
						{
							if(channelListAdapter.getItem(msg.arg1).getId() != channelListAdapter.getSelectChannel())
							{

								mLiveListView.setSelection(msg.arg1);
					            channelListAdapter.notifyDataSetChanged();
					            uiHandler.sendMessage(uiHandler.obtainMessage(HANDLE_MSG_CHANNEL_CHANGE, msg.arg1, channelListAdapter.getItem(msg.arg1).getId()));
							}
							else
							{
								SameChannelItemClick();
							}
						}
						else
						{
							mLiveListLayout.setVisibility(View.INVISIBLE);
							mInfoLayout.setVisibility(View.INVISIBLE);			
						}
					
					}
					break;
				case HANDLE_MSG_CHANNEL_CHANGE: {
					// arg2 is a channel id, so the channel is found even if it is not in the
					// current list. Locked channels tune only after a matching PIN; the 10 s list
					// auto-hide below is queued either way.
					final LiveChannel lChannel = IPTVManager.getLiveChannel(msg.arg2);
					
					if(lChannel.isLock()) {
						PinBox pinbox = new PinBox(LiveListActivity.this);
						pinbox.setOnPincodeInputListener(new PinBox.OnPincodeInputListener() {

							public void onPincodeInputListener(boolean isMatched, String pinCode) {
								if(isMatched) {
									mLiveListLayout.setVisibility(View.INVISIBLE);
									if(mVideoView.isPlaying()) {
										mVideoView.stopPlayback();
									}
									setLoading(true);
									startLive(lChannel.getChannelLiveUrl());
									setInfobar(lChannel, true);
								}
							}
						});
						pinbox.show();
					} else {
						mLiveListLayout.setVisibility(View.INVISIBLE);
						if(mVideoView.isPlaying()) {
							mVideoView.stopPlayback();
						}
						setLoading(true);
						startLive(lChannel.getChannelLiveUrl());
						setInfobar(lChannel, true);
						channelListAdapter.notifyDataSetChanged();
					}
					
					removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
					sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_CHANNEL_LAYOUT_HIDE,-1,0), DELY_KEY_INPUT*4);
				}
					break;
				case HANDLE_MSG_CHANNEL_LOCK: {
					channelListAdapter.notifyDataSetChanged();
				}
					break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.v(TAG, "dispatchKeyEvent : " + event.getKeyCode());
		// Only key-up and key-down are handled here. Every event that does not return true also
		// reaches super.dispatchKeyEvent, so the list still moves its own selection on DPAD keys.
		switch(event.getAction()) {
			case KeyEvent.ACTION_UP: {
				switch(event.getKeyCode()) {

					case KeyEvent.KEYCODE_F11: {
						showExitDialog();
					}
					break;
					case KeyEvent.KEYCODE_F1:
					case KeyEvent.KEYCODE_F12: {
						GroupListDialog groupListDialog = new GroupListDialog(LiveListActivity.this);
						groupListDialog.show();
						groupListDialog.setCurGroupId(mGroupId);
						// Cancelling the picker reloads the list for the current mGroupId, undoing
						// any list change the dialog may have made.
						groupListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								channelListAdapter.setChannelList(IPTVManager.getLiveChannels(mGroupId));
							}
						});
						groupListDialog.setOnGroupListener(new GroupListDialog.OnGroupListener() {

							public void onGroupClick(int group) {
								if(uiHandler != null) {
									uiHandler.removeMessages(HANDLE_MSG_GROUP_CHANGE);
									uiHandler.sendMessage(uiHandler.obtainMessage(HANDLE_MSG_GROUP_CHANGE, group, 0));
								}
							}

						});
					}
					break;
					case KeyEvent.KEYCODE_INFO: {
						// With the list hidden, INFO toggles the info bar and consumes the key.
						// Any pending info timer is cancelled, so the bar stays until the next
						// toggle or tune.
						if(!mLiveListLayout.isShown())
						{
							uiHandler.removeMessages(HANDLE_MSG_INFO_DISABLE);

							if(!mInfoLayout.isShown())
							{
								mInfoLayout.setVisibility(View.VISIBLE);
								// show the list transparently for a moment so it takes the focus
								mLiveListLayout.setAlpha(0.0f);
								mLiveListLayout.setVisibility(View.VISIBLE);
								mLiveListLayout.requestFocus();
								mLiveListLayout.setVisibility(View.INVISIBLE);
								mLiveListLayout.setAlpha(1.0f);
								return true;
							}

							mInfoLayout.setVisibility(View.INVISIBLE);
							return true;
						}
					}
					break;
					case KeyEvent.KEYCODE_DPAD_UP: 
					case KeyEvent.KEYCODE_DPAD_DOWN:
				    case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT: 
					{
					
						// On key-up the list has already handled the key-down, so this reads the
						// newly highlighted row and sets the lock/unlock label to match it.
						int position = mLiveListView.getSelectedItemPosition();
					
						if(position != -1)
						{
							if(IPTVManager.getLiveChannel(channelListAdapter.getItem(position).getId()).isLock())
								mLiveChLockUnlock.setText(R.string.channel_unlock);
							else
								mLiveChLockUnlock.setText(R.string.channel_lock);
						}

					}
					break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
					{
						// While a number is being typed, OK looks for the row whose four-digit
						// index equals the typed text and posts LAYOUT_HIDE with no delay. That
						// tunes the row, or with -1 just hides the overlays.
						if(mInputLayout.isShown())
						{
							int t_position = -1;
							for(int i = 0; i < channelListAdapter.getCount(); i++)
							{
								if((String.format("%04d", channelListAdapter.getItem(i).getIndex())).equalsIgnoreCase(mInputChannelNum.getText().toString()))								{
									mInputChannelName.setText(channelListAdapter.getItem(i).getChannelName());
									t_position = i;
									break;
								}
							}
							uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
							uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_CHANNEL_LAYOUT_HIDE,t_position,0), 0);						
							return true;
						}

						boolean listOpened = !mLiveListLayout.isShown();
						if(listOpened)
						{
							mInfoLayout.setVisibility(View.VISIBLE);
							mLiveListLayout.setVisibility(View.VISIBLE);
							mLiveListView.requestFocus();
							uiHandler.removeMessages(HANDLE_MSG_INFO_DISABLE);
						}
						// Opening the list with OK also queues a 10 s hide, and the key ends there
						// so the list does not also click its row.
						uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_CHANNEL_LAYOUT_HIDE,-1,0), DELY_KEY_INPUT*4);
						if(listOpened) return true;
					}
						break;
				}
			}
			break;

			case KeyEvent.ACTION_DOWN:
			{
				
				switch(event.getKeyCode()) {
					case KeyEvent.KEYCODE_CHANNEL_UP:
					{
						// Each press cancels the pending zap. moveChannel then queues a new one 1
						// s later, so rapid presses tune only the last channel reached. While the
						// list is showing, the key is left to the list.
						uiHandler.removeMessages(HANDLE_MSG_CHANNEL_CHANGE);
						if(mInputLayout.isShown())
						{
							mInputLayout.setVisibility(View.GONE);
							uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
						}

						if(!mLiveListLayout.isShown())
						{
							moveChannel(CHANNEL_UP);
							return true;
						}
					}
					break;
					case KeyEvent.KEYCODE_CHANNEL_DOWN:
					{
						uiHandler.removeMessages(HANDLE_MSG_CHANNEL_CHANGE);
						if(mInputLayout.isShown())
						{
							mInputLayout.setVisibility(View.GONE);
							uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
						}

						if(!mLiveListLayout.isShown())
						{
							moveChannel(CHANNEL_DOWN);
							return true;
						}
					}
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
					{
						
						int t_position = -1;
						int idx = 0;
						
						mInputChannelName.setText("");
						
						if(!mInputLayout.isShown())
						{
							mInputLayout.setVisibility(View.VISIBLE);
							// The first digit opens the box with that digit. Later digits shift
							// the shown number: "0123" plus 4 gives 1230+4 = 1234. A fifth digit
							// overflows (12340 > 9999), so the box restarts with that digit alone,
							// for example "0005".
							idx = event.getKeyCode() - KeyEvent.KEYCODE_0;

						}
						else
						{
							idx = Integer.parseInt(mInputChannelNum.getText().toString());
							idx = idx * 10;
							if(idx> 9999){
								idx = event.getKeyCode() - KeyEvent.KEYCODE_0;
							}else{
								idx = idx + (event.getKeyCode() - KeyEvent.KEYCODE_0);
							}
						}

						
						mInputChannelNum.setText(String.format("%04d", idx));

						// Matches the number against adapter indexes, so only channels in the
						// current group can be found. The 2500 ms commit timer restarts on every
						// digit; t_position is -1 when nothing matches, which only hides the
						// overlays.
						for(int i = 0; i < channelListAdapter.getCount(); i++)
						{
							if(channelListAdapter.getItem(i).getIndex() == idx)
							{

								mInputChannelName.setText(channelListAdapter.getItem(i).getChannelName());
								t_position = i;
								break;
							}
						}

						uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
						uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_CHANNEL_LAYOUT_HIDE,t_position,0), DELY_KEY_INPUT);
					}
					break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_PAGE_UP:
					case KeyEvent.KEYCODE_PAGE_DOWN:
					{
					
						uiHandler.removeMessages(HANDLE_MSG_CHANNEL_CHANGE);
						if(mInputLayout.isShown()){
							mInputLayout.setVisibility(View.GONE);
							uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
						}
						
						// While the list is showing, navigation keys keep it focused and push the
						// 10 s auto-hide back. Otherwise the first navigation key opens the list
						// and info bar without queuing a hide.
						if(mLiveListLayout.isShown()){
							if(!mLiveListView.isFocused()){
								mLiveListView.requestFocus();
							}
						
							uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
							uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_CHANNEL_LAYOUT_HIDE,-1,0), DELY_KEY_INPUT*4);	
							break;
						
						}
						
						uiHandler.removeMessages(HANDLE_MSG_INFO_DISABLE);
						mInfoLayout.setVisibility(View.VISIBLE);
						mLiveListLayout.setVisibility(View.VISIBLE);
						mLiveListView.requestFocus();
					}			
					
					break;
					// recall
					case IptvKeyEvent.KEYCODE_RECALL: {

						// Recall needs a previous channel id and a hidden list. The id is looked
						// up only in the current adapter; if it is not there, position -1 is
						// selected and the later hide message only closes the overlays.
						if(mLastChannelId!=-1)
						{
							Log.v(TAG, "Recall (chid : " + event.getKeyCode());
							
							uiHandler.removeMessages(HANDLE_MSG_CHANNEL_CHANGE);
							if(mInputLayout.isShown())
							{
								mInputLayout.setVisibility(View.GONE);
								uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
							}
							
							if(!mLiveListLayout.isShown())
							{
								int t_position = -1;
								for(int i = 0; i < channelListAdapter.getCount(); i++)
								{
									if(channelListAdapter.getItem(i).getId() == mLastChannelId)
									{
										mInputLayout.setVisibility(View.VISIBLE);
										mInputChannelNum.setText(String.format("%04d", channelListAdapter.getItem(i).getIndex()));
										mInputChannelName.setText(channelListAdapter.getItem(i).getChannelName());
										t_position = i;
										break;
									}
									
								}
								mLiveListView.setSelection(t_position);
        						uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
								uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLER_MSG_CHANNEL_LAYOUT_HIDE,t_position,0), DELY_RECALL);	
							}

						}
					}
						break;
				}
			}
			break;
		}

		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Steps from the channel being previewed, or from the tuned one if no zap is in progress, and
	 * wraps around. For example, with 5 rows and the preview at row 0, CHANNEL_DOWN gives (0 - 1 +
	 * 5) % 5 = 4, and CHANNEL_UP from row 4 gives (4 + 1 + 5) % 5 = 0. If neither channel is in
	 * the list, it starts at row 0.
	 */
	private void moveChannel(int direction) {
		int index = -1;
		int listLen = channelListAdapter.getCount();
		if(listLen == 0)
			return;
		if(mMovingCh == null)
			mMovingCh = mSelectCh;

		if(mMovingCh != null) {
			for(int i = 0; i < listLen; i++) {

				if(channelListAdapter.getItem(i).getId() == mMovingCh.getId()) {

					index = i;
					break;

				}

			}
		}

		if(!mInfoLayout.isShown())
			mInfoLayout.setVisibility(View.VISIBLE);

		if(index != -1)
			index = ((index + direction) + listLen) % listLen;
		else
			index = 0;
		
		// The actual tune is delayed 1 s. Meanwhile the info bar previews the target with isSave
		// false, so mSelectCh and the saved preferences stay unchanged until the handler fires.
		uiHandler.sendMessageDelayed(uiHandler.obtainMessage(HANDLE_MSG_CHANNEL_CHANGE, index, channelListAdapter.getItem(index).getId()), DELY_MOVE_CHANNEL);

		mMovingCh = channelListAdapter.getItem(index);
				
		setInfobar(mMovingCh, false);
		mLiveListView.setSelection(index);
		channelListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back first closes any visible overlay and cancels its auto-hide; only when nothing is
		// showing does it ask whether to exit.
		if(mInfoLayout.isShown() || mLiveListLayout.isShown() || mInputLayout.isShown()) {
			mLiveListLayout.setVisibility(View.INVISIBLE);
			mInfoLayout.setVisibility(View.INVISIBLE);
			if(mInputLayout.isShown())
				mInputLayout.setVisibility(View.GONE);
								
			uiHandler.removeMessages(HANDLER_MSG_CHANNEL_LAYOUT_HIDE);
		} else {
			showExitDialog();
		}
	}

	private void showExitDialog() {
		final IMessageDialog dialog = new IMessageDialog(this);

		dialog.setTitle(R.string.exit);
		dialog.setContent(R.string.exit_msg);

		dialog.setLeftButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Stops playback before finishing, so the stream does not keep running while the
				// activity is being torn down.
				destroyPlayVideo();
				dialog.dismiss();
				LiveListActivity.this.finish();
			}
		});

		dialog.setRightButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		dialog.setFocusButton(IMessageDialog.IDIALOG_MESSAGE_BUTTON_BOTTOM);

		dialog.show();
	}

	private void inflateAudioInfo() {
		checkDolbyCertification();
		// The info list is read in groups of four entries, and only the entry at offset 1 of each
		// group is parsed as a format code. For example, eight entries yield codes from entries 1
		// and 5, giving two labels. Codes with no known name become "Unknown(n)".
		List<String> _AudioInfoList = mVideoView.getAudioInfoList();

		List<String> _AudioFormatList = new ArrayList<String>();
			
		if (_AudioInfoList == null) {
			Log.e("TAG", "inflateAudioInfo failed");
			return;
		}

		for (int i = 0; i < _AudioInfoList.size(); i++) {
			if (i % 4 == 1) {
				int _Index = Integer.parseInt(_AudioInfoList.get(i)); 
				String _Format = AudioFormat.getFormat(_Index);

				if (_Format.equals("")) {
					StringBuffer _Buf = new StringBuffer();

					_Buf.append("Unknown");
					_Buf.append("(");
					_Buf.append(_Index);
					_Buf.append(")");

					_Format = _Buf.toString();
				}
				else if (_Format.equals("AC3")) {
					_Format = "Dolby Digital";	
					// AC3 streams open the codec dialog unless the AUDIO_AC3_FLAG property is
					// false (it defaults to true), and any dialog already showing is dismissed
					// first so only one is open.
					boolean isShowCodecDialog = SystemProperties.getBoolean(IPTVManager.AUDIO_AC3_FLAG, true);
					if (isShowCodecDialog) {
						if (mCodecDownloadDialog != null && mCodecDownloadDialog.isShowing()) {
							mCodecDownloadDialog.dismiss();
						}		
						mCodecDownloadDialog = new CodecDownloadDialog(LiveListActivity.this);
						mCodecDownloadDialog.show();
					}

				}
				else if (_Format.equals("EAC3") && mDolbyCertification ==1) {
					_Format = "Dolby Digital Plus";	
				}

				_AudioFormatList.add(_Format);
			}
		}
		// Hands the labels back to the video view in the same order as the groups in the info
		// list.
		mVideoView.setAudioFormatList(_AudioFormatList);
	
	}

	private void checkDolbyCertification() {
		final String ro_dolby_dmacert 	= "ro.dolby.dmacert.enable";
		final String ro_dolby_iptvcert 	= "ro.dolby.iptvcert.enable";
        // Either certification property set to "true" is enough; inflateAudioInfo calls this again
        // on every prepared stream, so the flag follows the current property values.
        if (SystemProperties.get(ro_dolby_dmacert).equals("true") || SystemProperties.get(ro_dolby_iptvcert).equals("true")){
            Log.d(getClass().getSimpleName(), "dolby certification successfully!");
            mDolbyCertification = 1;
        }  else {
            Log.d(getClass().getSimpleName(), "dolby certification failed!");
			mDolbyCertification = 0;
	   }

	}
}
