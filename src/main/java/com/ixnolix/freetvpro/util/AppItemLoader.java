/*
 * Fetches the store catalog off the main thread by calling AppProvider.buildMedia. Any exception
 * becomes a null result, so consumers must handle null. Each start forces a new fetch, and
 * stopping asks for the running load to be cancelled.
 */
package com.ixnolix.freetvpro.util;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class AppItemLoader extends AsyncTaskLoader<HashMap<String, App>> {
  private final String TAG = "AppItemLoader";

  private Context mContext;

  public AppItemLoader (Context context) {
    super(context);
    mContext = context;
  }

  @Override
  public HashMap<String, App> loadInBackground() {
    HashMap<String, App> app = null;
    try {
      app = AppProvider.buildMedia(mContext);
    } catch (Exception e) {
      Log.e(TAG, "Failed to fetch media data", e);
      // A null result tells the consumer that the fetch failed.
      app = null;
    }
    return app;
  }

  @Override
  protected void onStartLoading() {
    super.onStartLoading();

    // Forced on every start, so a previous result is never reused and each restart goes back to
    // the network.
    forceLoad();
  }

  @Override
  protected void onStopLoading() {
    // Attempt to cancel the current load task if possible.
    cancelLoad();
  }

}
