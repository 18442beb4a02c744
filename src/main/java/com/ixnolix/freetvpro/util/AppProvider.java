/*
 * Downloads a JSON catalog from a store server and turns its items into App objects, keeping only
 * entries for this app's own package. buildMedia chooses the server base URL from system
 * properties and resets the result map. getAppList then adds the system id to the URL, fetches and
 * parses it through parseUrl, builds each item with buildAppInfo and its subinfo records, and
 * fills the map. mModel, mUrlApp and sAppList are static fields shared by these steps, so
 * buildMedia must run before the others, and two calls running at the same time would overwrite
 * each other's state.
 */
package com.ixnolix.freetvpro.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppProvider {
  private static final String TAG = "AppProvider";

  /**
   * Model names that select the server pair in buildMedia and the text charset in parseUrl.
   */
  private static final String T1 = "T1";
  private static final String DVB = "DVB";

  private static final String FREETV_PACKAGE = "com.ixnolix.freetvpro";

  private static final String DVB_MARKET_URL_LOCAL = "http://192.168.5.207/as2/";
  private static final String DVB_MARKET_URL_LIVE = "http://dvbstore.example/";

  private static final String T1_MARKET_URL_LOCAL = "http://192.168.5.207/dolstore";
  private static final String T1_MARKET_URL_LIVE = "http://t1store.example";

  /**
   * String.format fills %s with the system id, for example the property "0x1A2B" gives base +
   * "?type=normal&systemId=1A2B".
   */
  private static final String URL_APP = "?type=normal&systemId=%s";
  public static final String ITEMS = "items";
  /**
   * JSON keys read from the feed; numeric fields arrive as strings and are converted with
   * Integer.parseInt.
   */
  private static final String NUM_ITEM = "nitem";
  public static final String APP_ID = "id";
  public static final String APP_VERSION = "version";
  public static final String APP_VERSION_CODE = "versioncode";
  public static final String APP_PACKAGE = "packagename";
  public static final String APP_LINK = "link";
  public static final String APP_SIZE = "size";
  public static final String APP_IMAGE = "image";
  public static final String APP_UPDATE = "updatedate";
  public static final String APP_DOWNLOAD_COUNT = "downloadcount";
  public static final String APP_CATEGORY = "category_id";
  public static final String APP_MIN_FW = "minfwver_id";
  public static final String APP_MIN_API_LEVEL = "minandapilevel_id";

  public static final String APP_SUBINFO = "subinfo";
  public static final String APP_SUBINFO_NO = "no";
  public static final String APP_SUBINFO_LANGUAGE_ID = "language_id";
  public static final String APP_SUBINFO_TITLE = "title";
  public static final String APP_SUBINFO_DESC = "desc";

  private static Context mContext = null;

  /**
   * Set only by setContext; buildMedia does not set it.
   */
  public static PackageManager pm = null;

  private static String mModel;
  private static String mUrlApp;

  // Holds the APP information after parsing.
  private static HashMap<String, App> sAppList = new HashMap<String, App>();

  public static void setContext(Context mContext) {
    AppProvider.mContext = mContext;
    pm = AppProvider.mContext.getPackageManager();
  }

  public static HashMap<String, App> buildMedia(Context context) throws JSONException {
    AppProvider.mContext = context;
    // Defaults to 0 when the property is missing; only the value 1 selects the local server, and
    // any other value selects the live one.
    int isInternalAddr = SystemProperties.getInt("ro.build.internalserver", 0);

    String model = SystemProperties.get("ro.product.model");
    String marketUrlLocal, marketUrlLive;
    // Any model other than T1, compared without regard to case, uses the DVB servers.
    if (model.equalsIgnoreCase(T1)) {
      marketUrlLocal = T1_MARKET_URL_LOCAL;
      marketUrlLive = T1_MARKET_URL_LIVE;
      mModel = T1;
    } else {
      marketUrlLocal = DVB_MARKET_URL_LOCAL;
      marketUrlLive = DVB_MARKET_URL_LIVE;
      mModel = DVB;
    }

    if (isInternalAddr == 1) {
      mUrlApp = marketUrlLocal;
    } else {
      mUrlApp = marketUrlLive;
    }
    // Replaced on each call, so entries from an earlier fetch never carry over; the returned map
    // is the same object held in sAppList.
    sAppList = new HashMap<String, App>();
    getAppList();
    return sAppList;
  }

  private static void getAppList() throws JSONException {
    int i = 0;
    String strSystemId = SystemProperties.get("ro.build.loader.systemid");
    // Drops the hex prefix, so "0x1A2B" becomes "1A2B" before it goes into the query.
    strSystemId = strSystemId.replace("0x", "");
    String url = String.format(mUrlApp + URL_APP, strSystemId);
    // parseUrl returns null on any fetch or parse failure, and the method then returns, leaving
    // the map empty.
    JSONObject jsonObj = (new AppProvider()).parseUrl(url);
    if (jsonObj == null)
      return;
    JSONArray app = jsonObj.getJSONArray(ITEMS);
    // The loop runs to this declared count rather than the array length, so a count larger than
    // the array makes getJSONObject throw a JSONException, which leaves buildMedia and reaches the
    // loader's catch.
    int appLength = jsonObj.getInt(NUM_ITEM);
    if (app != null) {
      Log.v(TAG, "buildMedia app : " + appLength);
      for (i = 0; i < appLength; i++) {
        JSONObject c = app.getJSONObject(i);

        // Integer.parseInt throws an unchecked NumberFormatException on non-numeric text, which
        // also leaves through buildMedia.
        int id = Integer.parseInt(c.getString(APP_ID));
        String version = c.getString(APP_VERSION);
        int versionCode = Integer.parseInt(c.getString(APP_VERSION_CODE));
        String packageName = c.getString(APP_PACKAGE);
        String link = c.getString(APP_LINK);
        int size = Integer.parseInt(c.getString(APP_SIZE));
        String imageUrl = c.getString(APP_IMAGE);
        String updateDate = c.getString(APP_UPDATE);
        int downloadCount = Integer.parseInt(c.getString(APP_DOWNLOAD_COUNT));
        int categoryId = Integer.parseInt(c.getString(APP_CATEGORY));
        int minFW = Integer.parseInt(c.getString(APP_MIN_FW));
        int minAPI = Integer.parseInt(c.getString(APP_MIN_API_LEVEL));
        int buyerId = 0;

        App appItem = buildAppInfo(id, version, versionCode, packageName, link, size, imageUrl, updateDate, downloadCount, categoryId, minFW, minAPI, buyerId);

        // Every item must have a subinfo array, or getJSONArray throws.
        JSONArray subInfo = c.getJSONArray(APP_SUBINFO);
        for (int j = 0; j < subInfo.length(); j++) {
          JSONObject s = subInfo.getJSONObject(j);
          int languageId = Integer.parseInt(s.getString(APP_SUBINFO_LANGUAGE_ID));
          String title = s.getString(APP_SUBINFO_TITLE);
          String desc = s.getString(APP_SUBINFO_DESC);
          appItem.addSubInfo(languageId, title, desc);
        }

        // Only this app's own package is kept, preferring the highest version code.
        if (packageName.equalsIgnoreCase(FREETV_PACKAGE)) {
          if (sAppList.containsKey(packageName)) {
            App pApp = sAppList.get(packageName);
            // Only a strictly higher code replaces the stored entry: codes 5, 7, 6 in that order
            // keep 7, and an equal code keeps the first entry.
            if (pApp.getVerCode() < versionCode) {
              sAppList.put(packageName, appItem);
            }
          } else {
            sAppList.put(packageName, appItem);
          }
        }
      }
    }
  }

  private JSONObject parseUrl(String url) {
    JSONObject jsonObj = null;
    BufferedReader reader = null;

    try {
      URL updateURL = new URL(url);
      URLConnection conn = updateURL.openConnection();
      // Each limit is 10 s; a timeout throws, is caught below, and makes the method return null.
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(10000);

      // Depends on mModel, which buildMedia sets first; T1 feeds are decoded as ISO-8859-1 and all
      // others as UTF-8.
      if (mModel.equalsIgnoreCase(T1)) {
        reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "iso-8859-1"));
      } else {
        reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
      }

      StringBuilder sb = new StringBuilder();
      String line = "";
      // readLine removes line breaks, so lines are joined with nothing between them; JSON does not
      // need them.
      while ((line = reader.readLine()) != null) {
        sb.append(line);
      }
      String result = sb.toString();

      // Throws JSONException on malformed text, which the catch turns into a null return.
      jsonObj = new JSONObject(result);

    } catch (Exception e) {
      Log.e(TAG, "Failed to parse the json for media list", e);
    } finally {
      // Closes the reader on success and failure alike; an error while closing is only logged.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          Log.d(TAG, "JSON feed closed", e);
        }
      }
    }

    return jsonObj;
  }

  /**
   * appState is not set, so it stays 0; the caller adds subinfo records afterwards.
   */
  private static App buildAppInfo(int id, String version, int versionCode, String packageName, String link, int size, String imageUrl, String updateDate, int downloadCount, int categoryId, int minFW, int minAPI, int buyerId) {
    App app = new App();
    app.setId(id);
    app.setVerCode(versionCode);
    app.setPackageName(packageName);
    app.setLink(link);
    app.setSize(size);
    app.setImageUrl(imageUrl);
    app.setUpdateDate(updateDate);
    app.setDownloadCount(downloadCount);
    app.setCategoryId(categoryId);
    app.setMinFW(minFW);
    app.setMinAPI(minAPI);
    app.setBuyerId(buyerId);
    return app;
  }
}
