/*
 * Keeps the app's shared state in static fields: the server list, live channels and groups, VOD
 * contents and groups, and stream descriptors. The server list is saved as JSON at the path given
 * to getServerDataFromFile, which must run before putServerListData or removeServerListData write
 * to that file. Default servers come from the native library via getDefaultServerList and are
 * placed at the front of the list. On an OpenBox device, isOpenBox, the defaults are dropped from
 * the list and entries on the two OpenBox hosts are moved first. connectServer maps those hosts
 * back to default URLs.
 */
package com.ixnolix.freetvpro;

import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolix.freetvpro.jni.FreeTVProJni;
import com.ixnolix.freetvpro.model.LiveChannel;
import com.ixnolix.freetvpro.model.LiveGroup;
import com.ixnolix.freetvpro.model.ServerInfo;
import com.ixnolix.freetvpro.model.VodContents;
import com.ixnolix.freetvpro.model.VodGroup;
import com.ixnolix.freetvpro.parser.M3uParser;
import com.ixnolix.freetvpro.util.DescriptorConstant;
import com.ixnolix.freetvpro.util.FileController;
import com.ixnolix.freetvpro.util.FreeTvProConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class IPTVManager {
	private static final String TAG = IPTVManager.class.getSimpleName();
	/**
	 * Passed to getLiveChannels to select the channels of every unlocked group registered in
	 * mLiveGroupMap.
	 */
	public static final int ALL_GROUP_ID = -1;
	public static final String AUDIO_AC3_FLAG = "persist.sys.audio.addflag";
	public static final String OPEN_BOX_SERVER1 = "d.provider.example";
	public static final String OPEN_BOX_SERVER2 = "b.provider.example";

	/**
	 * Lowercase substrings; isAdult lowercases the title before matching, so matching ignores
	 * case.
	 */
	public static final String[] ADULT_KEYWORD = { "adult", "xxx" };
	private static ArrayList<HashMap<String, String>> mDescriptors;
	private static HashMap<String, String> mDescriptorHeaderInfo;
	private static FreeTVProJni mFreeTvProJni;
	public static ServerInfo mCurrentServer;

	private static ArrayList<LiveChannel> mLiveChannels = new ArrayList<LiveChannel>();
	private static ArrayList<LiveGroup> mLiveGroups = new ArrayList<LiveGroup>();
	private static ArrayList<VodContents> mVodContents = new ArrayList<VodContents>();
	private static ArrayList<VodGroup> mVodGroups = new ArrayList<VodGroup>();

	public static HashMap<Integer, LiveGroup> mLiveGroupMap = new HashMap<Integer, LiveGroup>();
	public static ArrayList<ServerInfo> mServerInfoList = new ArrayList<ServerInfo>();

	private static float mDensity = 1;

	private static String mFilePath;
	private static String mSystemId = "";
	private static boolean mOpenBoxDefaultUrl = false;

	/**
	 * Filled once by getDefaultServerList; entries 0 and 1 replace the two OpenBox hosts in
	 * connectServer.
	 */
	public static ArrayList<String> mDefaultServerList = new ArrayList<String>();
	private static boolean mIsExistLogo = false;

	/**
	 * On an OpenBox, a URL containing the first host is replaced by default entry 0 and one
	 * containing the second host by entry 1, but only when the list has that many entries;
	 * otherwise the URL is kept. A USB server ignores the URL argument and reads the M3U file at
	 * the current server's URL, so setCurrentServer must be called first.
	 */
	public static void connectServer(String serverUrl, String userName, String userPwd) {
		String tempServerUrl = serverUrl;
		if (isOpenBox()) {
			for (int i = 0; i < mDefaultServerList.size(); i++) {
				Log.v(TAG, "connectServer : " + mDefaultServerList.get(i) + " [" + i + "]");
			}
			if (tempServerUrl.contains(OPEN_BOX_SERVER1)) {
				if (mDefaultServerList.size() > 0) {
					tempServerUrl = mDefaultServerList.get(0);
					Log.v(TAG, "connectServer 1 : " + tempServerUrl);
				}
			} else if (tempServerUrl.contains(OPEN_BOX_SERVER2)) {
				if (mDefaultServerList.size() > 1) {
					tempServerUrl = mDefaultServerList.get(1);
					Log.v(TAG, "connectServer 2 : " + tempServerUrl);
				}
			}
		}

		if (mCurrentServer.getIsUsb() == ServerInfo.TRUE) {
			M3uParser.readOriginM3uFile(mCurrentServer.getServerUrl());
		} else {
			M3uParser.connectServer(tempServerUrl, userName, userPwd);
		}
	}

	/**
	 * Scales a positive size by mDensity and truncates, so density 1.5 and size 7 give 10. Zero
	 * and negative sizes come back unchanged.
	 */
	public static int getDensity(int size) {
		if (size > 0) {
			return (int) (mDensity * size);
		} else {
			return size;
		}
	}

	public static void setLiveChannels(ArrayList<LiveChannel> liveChannels) {
		mLiveChannels = liveChannels;
	}

	/**
	 * Linear scan that returns the first channel with a matching id, or null when none matches.
	 */
	public static LiveChannel getLiveChannel(int id) {
		LiveChannel returnData = null;

		for (int i = 0; i < mLiveChannels.size(); i++) {
			if (mLiveChannels.get(i).getId() == id) {
				returnData = mLiveChannels.get(i);
				break;
			}
		}

		return returnData;
	}

	/**
	 * Strips a leading "0x" and accepts only an eight-character id that starts with "4", so
	 * "0x41010000" passes and "4101" fails. The stripped id is also kept in mSystemId.
	 */
	public static boolean approvedSystemCheck() {
		String approvedSystemId = "4xxxxxxx";
		mSystemId = SystemProperties.get("ro.build.loader.systemid");
		mSystemId = mSystemId.replaceFirst("^0x", "");

		if (mSystemId.length() == approvedSystemId.length()) {
			if (mSystemId.startsWith("4")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static FreeTVProJni getFreeTvProJni() {
		if (mFreeTvProJni == null) {
			mFreeTvProJni = new FreeTVProJni();
		}

		return mFreeTvProJni;
	}

	public static boolean isExistLogo() {
		return mIsExistLogo;
	}

	public static void setExistLogo(boolean isExistLogo) {
		mIsExistLogo = isExistLogo;
	}

	public static ArrayList<ServerInfo> getServerListData() {
		return mServerInfoList;
	}

	/**
	 * Rebuilds mServerInfoList and stores filePath for later writes. Defaults come first, with ids
	 * equal to their index and a letter name from toAlphabetic. Saved servers from the JSON file
	 * follow. The returned list is the shared static list itself.
	 */
	public static ArrayList<ServerInfo> getServerDataFromFile(String filePath) {
		mServerInfoList.clear();
		mFilePath = filePath;
		Log.v(TAG, "getServerDataFromFile : " + filePath);
		File file = new File(mFilePath + FreeTvProConstant.SERVER_FILE);
		Gson gson = new Gson();

		ArrayList<ServerInfo> returnData = null;
		if (!file.exists()) {
			try {
				// When the file is missing, it is created empty and only the defaults are listed.
				file.createNewFile();
				int id = -1;
				if (mDefaultServerList.size() < 1) {
					getDefaultServerList();
				}

				for (int i = 0; i < mDefaultServerList.size(); i++) {
					id++;
					mServerInfoList.add(i, new ServerInfo(id, FreeTvProConstant.SERVER + " " + toAlphabetic(i), mDefaultServerList.get(i), ServerInfo.FALSE, ServerInfo.FALSE));
				}
			} catch (Exception e) {

			}
		} else {
			try {
				// An unreadable or malformed file counts as one with no saved servers, so the
				// defaults below are still listed.
				try (BufferedReader br = new BufferedReader(new FileReader(file))) {
					returnData = gson.fromJson(br, new TypeToken<ArrayList<ServerInfo>>() {
					}.getType());
				} catch (Exception e) {
					Log.e(TAG, "Failed to read " + file, e);
				}
				if (returnData == null) {
					returnData = new ArrayList<ServerInfo>();
				}

				if (mDefaultServerList.size() < 1) {
					getDefaultServerList();
				}

				int id = -1;
				// Inserting each default at index i puts the defaults ahead of every saved entry,
				// which setFileServerListData relies on when it skips them.
				for (int i = 0; i < mDefaultServerList.size(); i++) {
					id++;
					returnData.add(i, new ServerInfo(id, FreeTvProConstant.SERVER + " " + toAlphabetic(i), mDefaultServerList.get(i), ServerInfo.FALSE, ServerInfo.FALSE));
				}

				mServerInfoList.addAll(returnData);
			} catch (Exception e) {

			}

		}
		// On an OpenBox the first mDefaultServerList.size() entries are removed here, so this
		// assumes both branches above put the defaults at the front, as they do even when the
		// file cannot be read.
		if (isOpenBox()) {
			// drop the built-in default servers and move the saved default-host entries to the front
			for (int i = 0; i < mDefaultServerList.size(); i++) {
				mServerInfoList.remove(0);
			}

			// Reset on each load and set only when a remaining entry's URL contains either OpenBox
			// host; getLastServerId reads it.
			mOpenBoxDefaultUrl = false;
			for (ServerInfo data : mServerInfoList) {
				String url = data.getServerUrl();

				if (url.contains(OPEN_BOX_SERVER1) || url.contains(OPEN_BOX_SERVER2)) {
					mOpenBoxDefaultUrl = true;
					break;
				}
			}

			if (mOpenBoxDefaultUrl) {
				// An entry on the first host moves to index 0. An entry on the second host goes to
				// index 1 if index 0 holds a first-host entry, otherwise to index 0. For [X, B,
				// A], with A on the first host and B on the second, step i=1 gives [B, X, A] and
				// step i=2 gives [A, B, X].
				for (int i = 0; i < mServerInfoList.size(); i++) {
					ServerInfo tempData = mServerInfoList.get(i);
					String url = tempData.getServerUrl();

					if (url.contains(OPEN_BOX_SERVER1)) {
						mServerInfoList.remove(i);
						mServerInfoList.add(0, tempData);
					} else if (url.contains(OPEN_BOX_SERVER2)) {
						mServerInfoList.remove(i);
						if (mServerInfoList.size() > 0 && mServerInfoList.get(0).getServerUrl().contains(OPEN_BOX_SERVER1)) {
							mServerInfoList.add(1, tempData);
						} else {
							mServerInfoList.add(0, tempData);
						}
					}
				}
			}
		}

		return mServerInfoList;
	}

	public static boolean getOpenBoxDefaultUrl() {
		return mOpenBoxDefaultUrl;
	}

	// 0 -> "A", 25 -> "Z", 26 -> "AA", ...
	private static String toAlphabetic(int i) {
		// Negative numbers get a minus sign and are shifted by one, so -1 gives "-A" and -27 gives
		// "-AA".
		if (i < 0) {
			return "-" + toAlphabetic((-i) - 1);
		}

		// Bijective base 26: for 27, the quotient is 1 and the remainder is 1, so the result is
		// toAlphabetic(0) + "B" = "AB".
		int quotient = i / 26;
		int remainder = i % 26;
		char letter = (char) ('A' + remainder);
		if (quotient == 0) {
			return "" + letter;
		} else {
			return toAlphabetic(quotient - 1) + letter;
		}
	}

	/**
	 * Splits the native string on '|' and fills the list only while it is empty, so repeated calls
	 * never add duplicates. An empty string leaves the list unchanged.
	 */
	public static ArrayList<String> getDefaultServerList() {
		String serverUrl = getFreeTvProJni().GetServerURL(3);
		if (!serverUrl.isEmpty()) {
			if (mDefaultServerList.size() < 1) {
				String[] tempUrl = serverUrl.split("\\|");
				Collections.addAll(mDefaultServerList, tempUrl);
			}
		}
		return mDefaultServerList;
	}

	/**
	 * True when the brand is OPENBOX in any case, or when the system id, after stripping "0x",
	 * equals one of the three listed values ignoring case.
	 */
	public static boolean isOpenBox() {
		String brand = SystemProperties.get("ro.product.brand");
		String systemId = SystemProperties.get("ro.build.loader.systemid");
		systemId = systemId.replaceFirst("^0x", "");
		return brand.toUpperCase().equalsIgnoreCase("OPENBOX") || systemId.equalsIgnoreCase("40010000") || systemId.equalsIgnoreCase("41010000") || systemId.equalsIgnoreCase("42030100");
	}

	/**
	 * Returns the highest server id in the list, or -1 when the list is empty. On an OpenBox with
	 * no OpenBox-host entry and an empty list, it returns the last default id instead, because the
	 * defaults were removed from the list but kept ids 0 to size-1.
	 */
	public static int getLastServerId() {
		int returnId = -1;
		if (mServerInfoList != null) {
			if (isOpenBox() && !mOpenBoxDefaultUrl && mServerInfoList.size() <= 0) {
				returnId = mDefaultServerList.size() - 1;
			} else {
				for (int i = 0; i < mServerInfoList.size(); i++) {
					ServerInfo data = mServerInfoList.get(i);
					int id = data.getServerId();
					if (id > returnId) {
						returnId = id;
					}
				}
			}
		}

		return returnId;
	}

	/**
	 * With isAdd false, the entry with the same server id is replaced in place, and nothing
	 * changes when no id matches. With isAdd true, the entry is appended; a USB entry first
	 * removes one entry with the same URL, ignoring case. The list is then saved. On an OpenBox,
	 * saving an OpenBox-host entry reloads the file so the ordering rules apply again.
	 */
	public static void putServerListData(ServerInfo data, boolean isAdd) {
		if (!isAdd) {
			// replace
			for (int i = 0; i < mServerInfoList.size(); i++) {
				if (mServerInfoList.get(i).getServerId() == data.getServerId()) {
					mServerInfoList.remove(i);
					mServerInfoList.add(i, data);
					break;
				}
			}

		} else {
			// append
			if (data.getIsUsb() == ServerInfo.TRUE) {
				for (int i = 0; i < mServerInfoList.size(); i++) {
					if (mServerInfoList.get(i).getServerUrl().equalsIgnoreCase(data.getServerUrl())) {
						mServerInfoList.remove(i);
						break;
					}
				}
			}
			mServerInfoList.add(data);
		}

		setFileServerListData();
		String url = data.getServerUrl();

		if (isOpenBox() && (url.contains(OPEN_BOX_SERVER1) || url.contains(OPEN_BOX_SERVER2))) {
			getServerDataFromFile(mFilePath);
		}

	}

	/**
	 * Off an OpenBox, the list starts with the defaults, so they are skipped: two defaults and
	 * five entries write indexes 2 to 4. On an OpenBox, the defaults were already removed, so the
	 * whole list is written.
	 */
	private static void setFileServerListData() {
		if (mDefaultServerList.size() > 0) {
			ArrayList<ServerInfo> tempServerList = new ArrayList<ServerInfo>();
			if (!isOpenBox()) {
				for (int i = mDefaultServerList.size(); i < mServerInfoList.size(); i++) {
					tempServerList.add(mServerInfoList.get(i));
				}
				refreshFile(tempServerList);
			} else {
				refreshFile(mServerInfoList);
			}
		} else {
			refreshFile(mServerInfoList);
		}
	}

	public static String getFilePath() {
		return mFilePath;
	}

	/**
	 * Removes the first entry with a matching server id and then rewrites the file. A USB entry
	 * also deletes the file at its URL. Returns false and changes nothing when no id matches.
	 */
	public static boolean removeServerListData(ServerInfo data) {
		boolean returnData = false;

		int index = -1;
		for (int i = 0; i < mServerInfoList.size(); i++) {
			if (mServerInfoList.get(i).getServerId() == data.getServerId()) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			mServerInfoList.remove(index);

			if (data.getIsUsb() == ServerInfo.TRUE) {
				File file = new File(data.getServerUrl());
				file.delete();
			}

			setFileServerListData();

			returnData = true;
		}

		return returnData;

	}

	/**
	 * Overwrites the JSON file under mFilePath with the given list. Errors from createNewFile are
	 * ignored.
	 */
	private static void refreshFile(ArrayList<ServerInfo> data) {
		File file = new File(mFilePath + FreeTvProConstant.SERVER_FILE);
		Gson gson = new Gson();

		try {
			file.createNewFile();
		} catch (Exception e) {
		}

		String json = gson.toJson(data);
		FileController.writeFile(file, json.getBytes());
	}

	public static boolean isIPTV() {
		return SystemProperties.get("ro.product.level").equals("5");
	}

	/**
	 * Empties the channel, group and VOD collections in place. The server list, current server and
	 * descriptors are kept.
	 */
	public static void clearData() {
		mLiveChannels.clear();
		mLiveGroups.clear();
		mLiveGroupMap.clear();

		mVodContents.clear();
		mVodGroups.clear();
	}

	public static void addLiveGroup(LiveGroup liveGroup) {
		mLiveGroups.add(liveGroup);
	}

	public static void setVodContents(ArrayList<VodContents> vodContentsArray) {
		mVodContents = vodContentsArray;
	}

	public static void setVodContentsGroup(ArrayList<VodGroup> vodGroupList) {
		mVodGroups = vodGroupList;
	}

	public static ArrayList<LiveChannel> getLiveChannels() {
		return mLiveChannels;
	}

	/**
	 * Renumbers the matched channels from 1 by mutating the shared channel objects, so a channel's
	 * index reflects the latest call. With ALL_GROUP_ID, channels whose group is missing from
	 * mLiveGroupMap or is locked are left out.
	 */
	public static ArrayList<LiveChannel> getLiveChannels(int id) {
		ArrayList<LiveChannel> filterList = new ArrayList<LiveChannel>();
		LiveChannel liveChannel;

		int index = 1;
		if (id == ALL_GROUP_ID) {
			for (int i = 0; i < mLiveChannels.size(); i++) {
				liveChannel = mLiveChannels.get(i);

				if (mLiveGroupMap.containsKey(liveChannel.getGroupId())) {
					if (!mLiveGroupMap.get(liveChannel.getGroupId()).isLock()) {
						liveChannel.setIndex(index);
						filterList.add(liveChannel);
						index++;
					}
				}
			}
		} else {
			for (int i = 0; i < mLiveChannels.size(); i++) {
				liveChannel = mLiveChannels.get(i);
				if (liveChannel.getGroupId() == id) {
					liveChannel.setIndex(index);
					filterList.add(liveChannel);
					index++;
				}
			}
		}

		return filterList;
	}

	public static HashMap<Integer, LiveGroup> getLiveGroupMap() {
		return mLiveGroupMap;
	}

	/**
	 * The first group registered for an id wins, and later groups with the same id are ignored.
	 */
	public static void putLiveGroupMap(LiveGroup liveGroup) {
		if (!mLiveGroupMap.containsKey(liveGroup.getId())) {
			mLiveGroupMap.put(liveGroup.getId(), liveGroup);
		}
	}

	/**
	 * With isAdult true, the shared list itself is returned. Otherwise a new list is built that
	 * drops groups with empty names and groups whose names contain an ADULT_KEYWORD.
	 */
	public static ArrayList<LiveGroup> getLiveGroups(boolean isAdult) {
		ArrayList<LiveGroup> liveGroups;

		if (isAdult) {
			liveGroups = mLiveGroups;
		} else {
			liveGroups = new ArrayList<LiveGroup>();

			LiveGroup liveGroup;
			for (int i = 0; i < mLiveGroups.size(); i++) {
				liveGroup = mLiveGroups.get(i);
				String keyword = liveGroup.getGroupName();

				if (!TextUtils.isEmpty(keyword)) {
					if (!isAdult(liveGroup.getGroupName())) {
						liveGroups.add(liveGroup);
					}
				}

			}
		}
		return liveGroups;
	}

	public static boolean isAdult(String title) {
		boolean isAdult = false;
		for (String keyword : ADULT_KEYWORD) {
			if (title.toLowerCase().contains(keyword)) {
				isAdult = true;
				Log.v(TAG, "keyword adult : " + title);
				break;
			}

		}
		return isAdult;
	}

	public static ArrayList<VodContents> getVodContents() {
		return mVodContents;
	}

	public static ServerInfo getCurrentServer() {
		return mCurrentServer;
	}

	public static void setCurrentServer(ServerInfo currentServer) {
		IPTVManager.mCurrentServer = currentServer;
	}

	public static void setDescriptorHeaderInfo(HashMap<String, String> headerInfo) {
		mDescriptorHeaderInfo = headerInfo;
	}

	public static void setDescriptors(ArrayList<HashMap<String, String>> descriptors) {
		mDescriptors = descriptors;
	}

	/**
	 * Returns the first descriptor whose subject contains both "audio" and "codec", ignoring case.
	 * Returns a new empty map when none matches or setDescriptors was never called. A match is the
	 * stored map itself.
	 */
	public static HashMap<String, String> getAudioCodecObject() {
		HashMap<String, String> audioCodec = new HashMap<String, String>();
		if (mDescriptors != null) {
			for (int i = 0; i < mDescriptors.size(); i++) {
				HashMap<String, String> descriptor = mDescriptors.get(i);
				String descriptorSubject = descriptor.get(DescriptorConstant.K_SUBJECT);

				if (descriptorSubject.toLowerCase().indexOf("audio") != -1 && descriptorSubject.toLowerCase().indexOf("codec") != -1) {
					audioCodec = descriptor;
					break;
				}
			}
		}

		return audioCodec;
	}

}
