package com.ixnolix.freetvpro.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.ixnolix.freetvpro.util.AudioFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoView that also reports the prepared stream's tracks, read from the MediaPlayer it plays with.
 */
public class HisiVideoView extends VideoView {
	/**
	 * Info code sent once the stream is prepared, with extra 100: its media info can be read then.
	 */
	public static final int MEDIA_INFO_STREAM_READY = 710;

	/**
	 * Captured only by the wrapper in setOnPreparedListener, so it stays null until that has been
	 * called and a stream has been prepared.
	 */
	private MediaPlayer mMediaPlayer;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private List<String> mAudioFormatList = new ArrayList<String>();

	public HisiVideoView(Context context) {
		super(context);
	}

	public HisiVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HisiVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mMediaPlayer = mediaPlayer;
				// Applies a seek listener set before preparation, since there was no player to
				// give it to then.
				mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mediaPlayer);
				}
				if (mOnInfoListener != null) {
					// Sent after the app's own prepared handling, so the info listener sees
					// whatever state that handling has set up.
					mOnInfoListener.onInfo(mediaPlayer, MEDIA_INFO_STREAM_READY, 100);
				}
			}
		});
	}

	public void setOnInfoReceivedListener(MediaPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
		// Also passed to VideoView, so the player's own info codes reach the same listener as the
		// synthetic one.
		setOnInfoListener(listener);
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
		// With no player yet, the listener is kept and attached in onPrepared.
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnSeekCompleteListener(listener);
		}
	}

	/**
	 * Four entries per audio track: its track index, its AudioFormat index (-1 when unknown), its mime
	 * type and its language. Null before the stream is prepared.
	 */
	public List<String> getAudioInfoList() {
		if (mMediaPlayer == null) {
			return null;
		}
		List<String> audioInfoList = new ArrayList<String>();
		MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
		// The track index counts every track: with tracks [video, ac3, eac3] the result is
		// ["1","2","audio/ac3",lang,"2","3","audio/eac3",lang].
		for (int i = 0; i < tracks.length; i++) {
			if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
				// getFormat() is only given for subtitle tracks; the parcel form holds type, mime, language
				Parcel track = Parcel.obtain();
				tracks[i].writeToParcel(track, 0);
				track.setDataPosition(0);
				track.readInt();
				String mime = track.readString();
				// Recycled once read; the mime string has already been copied out of the parcel.
				track.recycle();
				audioInfoList.add(String.valueOf(i));
				audioInfoList.add(String.valueOf(AudioFormat.getIndex(mime)));
				audioInfoList.add(mime);
				audioInfoList.add(tracks[i].getLanguage());
			}
		}
		return audioInfoList;
	}

	public void setAudioFormatList(List<String> audioFormatList) {
		mAudioFormatList = audioFormatList;
	}

	/**
	 * A Parcel, positioned at its start, holding the track count, the video codec id (the index of
	 * the video track, -1 when the stream has no video) and the audio track count.
	 */
	public Parcel getMediaInfo() {
		// Call only after preparation; mMediaPlayer is set in onPrepared.
		int videoCodecId = -1;
		int audioCount = 0;
		MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
		for (int i = 0; i < tracks.length; i++) {
			// A second video track is neither the codec id nor counted as audio.
			if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO && videoCodecId < 0) {
				videoCodecId = i;
			} else if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
				audioCount++;
			}
		}
		Parcel mediaInfo = Parcel.obtain();
		mediaInfo.writeInt(tracks.length);
		mediaInfo.writeInt(videoCodecId);
		mediaInfo.writeInt(audioCount);
		// Rewound, so the reader's three readInt calls get the count, the codec id and the audio
		// count in that order; [video, audio, audio] gives 3, 0, 2.
		mediaInfo.setDataPosition(0);
		return mediaInfo;
	}
}
