package com.ixnolix.freetvpro.util;

import android.media.MediaFormat;

/**
 * Audio formats by index; HisiVideoView reports each audio track with its index here.
 */
public class AudioFormat {
	/**
	 * Kept in step with FORMAT_MIMES: entry i of both arrays is the same format, so any change
	 * must touch both.
	 */
	private static final String[] FORMAT_NAMES = { "MP3", "AAC", "AC3", "EAC3", "DTS", "FLAC", "OPUS", "VORBIS", "PCM" };
	private static final String[] FORMAT_MIMES = { MediaFormat.MIMETYPE_AUDIO_MPEG, MediaFormat.MIMETYPE_AUDIO_AAC,
			MediaFormat.MIMETYPE_AUDIO_AC3, MediaFormat.MIMETYPE_AUDIO_EAC3, MediaFormat.MIMETYPE_AUDIO_DTS,
			MediaFormat.MIMETYPE_AUDIO_FLAC, MediaFormat.MIMETYPE_AUDIO_OPUS, MediaFormat.MIMETYPE_AUDIO_VORBIS,
			MediaFormat.MIMETYPE_AUDIO_RAW };

	/**
	 * Returns the format's name, or "" for an unknown index.
	 */
	public static String getFormat(int index) {
		// Covers -1 from getIndex, so an unlisted mime yields "" rather than an exception.
		if (index < 0 || index >= FORMAT_NAMES.length) {
			return "";
		}
		return FORMAT_NAMES[index];
	}

	/**
	 * Returns the index of a track's mime type, or -1 when it is not listed.
	 */
	public static int getIndex(String mime) {
		for (int i = 0; i < FORMAT_MIMES.length; i++) {
			// A null mime never matches, because equalsIgnoreCase(null) is false, so it gives -1.
			if (FORMAT_MIMES[i].equalsIgnoreCase(mime)) {
				return i;
			}
		}
		return -1;
	}
}
