/*
 * Shows the list of saved IPTV servers, restores the last chosen server, checks for a newer build
 * of this app and then connects and opens live or VOD content. If IPTVManager.approvedSystemCheck
 * passes, onCreate loads the server list and posts an update-check message to UIHandler. That
 * message starts the app loader, and the loader's result posts a finish message, which compares
 * version codes and then posts the connect-server message. Parsed playlists come back through
 * onM3uParserComplete, which fills IPTVManager and posts either the service-start or the URL-check
 * message. The selected server is shared between the preference keys, the adapter's marked index
 * and mSelectServer; F1, F2 and F3 add, edit and delete servers, and each dialog calls back to
 * refreshListData.
 */
package com.ixnolix.freetvpro;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnolix.freetvpro.adapter.ServerListAdapter;
import com.ixnolix.freetvpro.dialog.AddServerDialog;
import com.ixnolix.freetvpro.dialog.IMessageDialog;
import com.ixnolix.freetvpro.dialog.InputServerDialog;
import com.ixnolix.freetvpro.dialog.NameInputDialog;
import com.ixnolix.freetvpro.dialog.ProgressDialog;
import com.ixnolix.freetvpro.dialog.SelectActivityDialog;
import com.ixnolix.freetvpro.model.LiveChannel;
import com.ixnolix.freetvpro.model.LiveGroup;
import com.ixnolix.freetvpro.model.ServerInfo;
import com.ixnolix.freetvpro.model.VodContents;
import com.ixnolix.freetvpro.model.VodGroup;
import com.ixnolix.freetvpro.parser.M3uParser;
import com.ixnolix.freetvpro.util.App;
import com.ixnolix.freetvpro.util.AppItemLoader;
import com.ixnolix.freetvpro.util.DescriptorProvider;
import com.ixnolix.freetvpro.util.FreeTvProPreference;
import com.ixnolix.freetvpro.view.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the parser and dialog listener interfaces so each of them can call back into this
 * activity. The parser listener is registered in onCreate and set back to null in onDestroy.
 */
public class MainActivity extends Activity implements M3uParser.OnM3uParserListener, AddServerDialog.AddServerDialogEventListener, InputServerDialog.InputServerDialogEventListener, NameInputDialog.InputNameDialogEventListener {

    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Fractions of the screen passed to setDialogSize for the "not supported" dialog.
     */
    private final float FINISH_DIALOG_WIDTH = 0.45f;
    private final float FINISH_DIALOG_HEIGHT = 0.30f;
    /**
     * 1000 * 10 gives 10000 ms, so the unsupported-system dialog closes the activity after ten
     * seconds.
     */
    private final int FINISH_DIALOG_TIMER = 1000 * 10;// Milliseconds

    /**
     * Static, and replaced by the package's versionName in onCreate; if that lookup fails the
     * default text stays and is what showTime prints.
     */
    private static String mVersion = "Unknown Version";
    private static final String FREETV_PRO_PACKAGE = "com.ixnolix.freetvpro";

    /**
     * Launch targets for the update dialog: one of the two market packages is chosen by device
     * model. KEY_DOWNLOAD_PACKAGE names the extra that carries this app's package to the market.
     */
    private static final String DVB_MARKET_PACKAGE = "com.market.dvb.dvbmarket";
    private static final String T1_MARKET_PACKAGE = "com.android.iptv.market";
    private static final String KEY_DOWNLOAD_PACKAGE = "key_download_package";
    private static final String T1 = "T1";

    /**
     * Passed unchanged to every IPTVManager.connectServer call in this class, which never
     * reassigns them.
     */
    private static String mServerCertId = "";
    private static String mServerCertPw = "";

    /**
     * arg1 values for HANDLE_MSG_FREETV_PRO_UPDATE_CHECK: START starts the app loader, and FINISH
     * evaluates the loader's result.
     */
    private static final int UPDATE_CHECK_START = 1;
    private static final int UPDATE_CHECK_FINISH = 0;

    private ListView mServerListView;
    private ImageView mGreenIcon;
    private TextView mEditServer;
    private ImageView mYellowIcon;
    private TextView mDeleteServer;
    private TextView textViewTime;
    private String mBestDateTimePattern;
    private BroadcastReceiver mBroadcastReceiver;
    private ProgressDialog mLoadingDialog;
    private DescriptorProvider mDescriptorProvider;
    private ServerListAdapter mServerListAdapter;
    private SharedPreferences mPref;
    /**
     * Server currently marked as connected; refreshListData uses its URL to find the row again
     * after the list is reloaded from file, and it is null when nothing is marked.
     */
    private ServerInfo mSelectServer;
    /**
     * Set on the first onLoadFinished so the FINISH message, and with it the connect step, is
     * posted only once even if the loader delivers again.
     */
    private boolean mCheckMarket = false;
    /**
     * Package name to App map produced by AppItemLoader; only the entry for FREETV_PRO_PACKAGE is
     * read, to get the newest version code.
     */
    HashMap<String, App> mServerFreeTvProInfo = new HashMap<String, App>();

    /**
     * Created during field initialisation, so the handler uses the looper of the thread that
     * builds the activity, and its messages run on the UI thread.
     */
    private UIHandler mHandler = new UIHandler();
    private static final int APP_LOADER_ID = 0;

    /**
     * Message codes handled by UIHandler; each message is posted by a different step of the
     * startup and connect flow.
     */
    private static final int HANDLE_MSG_SERVICE_START = 0;
    private static final int HANDLE_MSG_FREETV_PRO_UPDATE_CHECK = 1;
    private static final int HANDLE_MSG_FREETV_CONNECT_SERVER = 2;
    private static final int HANDLE_MSG_CHECK_URL = 3;
    /**
     * Alpha values for the edit and delete hints: full opacity when the focused server may be
     * changed, 0.3 to dim them for default servers or an empty list.
     */
    private final float ABLE_VALUE = 1.0f;
    private final float UNABLE_VALUE = 0.3f;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mServerListView = (ListView) findViewById(R.id.server_list);
        mServerListView.setOnItemSelectedListener(onItemSelectedListener);
        textViewTime = (TextView) findViewById(R.id.textViewTimeVerMac);
        mGreenIcon = (ImageView) findViewById(R.id.green_icon);
        mEditServer = (TextView) findViewById(R.id.edit_server);
        mYellowIcon = (ImageView) findViewById(R.id.yellow_icon);
        mDeleteServer = (TextView) findViewById(R.id.delete_server);

        // Builds a locale-specific pattern from the skeleton once; showTime reuses it on every
        // minute tick.
        mBestDateTimePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(),"yyyy MMM d hh mm a");
        // Created before the approval check so the field is non-null in both branches, since
        // onStop and the handler dismiss it.
        mLoadingDialog = new ProgressDialog(this);
        try {
            // Replaces the static default; if NameNotFoundException is thrown, mVersion keeps
            // "Unknown Version".
            mVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mPref = FreeTvProPreference.getPreference(this);

        // Only an approved system gets the server list and auto-connect; otherwise a "not
        // supported" dialog ends the activity on a key press or after FINISH_DIALOG_TIMER.
        if (IPTVManager.approvedSystemCheck()) {
            mDescriptorProvider = new DescriptorProvider(MainActivity.this);
            // An exception from start is caught and followed by interrupt, so onCreate goes on to
            // load the servers either way.
            try {
                mDescriptorProvider.start();
            } catch (Exception e) {
                mDescriptorProvider.interrupt();
            }

            // Registered before any connect call so parse results for this activity reach
            // onM3uParserComplete.
            M3uParser.setOnM3uParserListener(MainActivity.this);
            ArrayList<ServerInfo> serverInfoList = IPTVManager.getServerDataFromFile(getExternalFilesDir(null).getPath());

            // A result of -1 means no server was saved: neither loop then matches, serverIndex
            // stays -1 and mSelectServer is set to null.
            int serverId = mPref.getInt(FreeTvProPreference.PREF_SELECT_SERVER_ID, -1);
            // Makes the saved server current in IPTVManager before the connect message reads
            // getCurrentServer; if no id matches, the current server is left as it was.
            for (ServerInfo serverInfo : serverInfoList) {
                if (serverInfo.getServerId() == serverId) {
                    IPTVManager.setCurrentServer(serverInfo);
                    break;
                }
            }

            // Finds the list row of the saved id for the adapter's mark and the initial focus; for
            // example, saved id 7 stored third in the file gives serverIndex 2.
            int serverIndex = -1;
            for (int i = 0; i < serverInfoList.size(); i++) {
                if (serverId == serverInfoList.get(i).getServerId()) {
                    serverIndex = i;
                    break;
                }
            }

            mServerListAdapter = new ServerListAdapter(this, serverInfoList);
            mServerListAdapter.setServerIndex(serverIndex);
            mServerListView.setAdapter(mServerListAdapter);
            mServerListView.setOnItemClickListener(onItemClickListener);
            mServerListView.setSelection(serverIndex);
            // getItem is only called for a real row, because -1 would be out of range for the
            // adapter.
            if (serverIndex != -1) {
                mSelectServer = mServerListAdapter.getItem(serverIndex);
            } else {
                mSelectServer = null;
            }
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("Check version... ");
            mLoadingDialog.show();

            // The version check runs first; its finish message leads to
            // HANDLE_MSG_FREETV_CONNECT_SERVER, which performs the auto-connect.
            mHandler.sendMessage(mHandler.obtainMessage(HANDLE_MSG_FREETV_PRO_UPDATE_CHECK, UPDATE_CHECK_START, 0));

        } else {
            // Unsupported system: any key closes the dialog and the activity, and otherwise the
            // timer does the same after ten seconds.
            final IMessageDialog finishDialog = new IMessageDialog(this);
            finishDialog.setContent(getString(R.string.not_supported));
            finishDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Reacts to the first key event of any kind, down or up, and consumes it by
                    // returning true.
                    finish();
                    dialog.dismiss();
                    return true;

                }

            });
            finishDialog.setDialogSize(MainActivity.this, FINISH_DIALOG_WIDTH, FINISH_DIALOG_HEIGHT);
            finishDialog.show();
            // Runs on the Timer's own thread; it dismisses the dialog and finishes the activity
            // without a key press.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    finishDialog.dismiss();
                    MainActivity.this.finish();
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, FINISH_DIALOG_TIMER);
        }
    }

    /**
     * Dims or enables the edit and delete hints for the focused row. Server ids below the size of
     * the default server list belong to default servers: with three defaults, ids 0 to 2 are
     * dimmed and id 3 is enabled.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ArrayList<String> dataList = IPTVManager.getDefaultServerList();
            // With no default servers the alpha values are left unchanged.
            if (dataList.size() > 0) {
                ServerInfo serverInfo = (ServerInfo) mServerListView.getSelectedItem();
                int serverId = serverInfo.getServerId();
                // The same id-below-count rule is used by the F2 and F3 handlers to refuse editing
                // and deleting.
                if (serverId < dataList.size()) {
                    mGreenIcon.setAlpha(UNABLE_VALUE);
                    mEditServer.setAlpha(UNABLE_VALUE);
                    mYellowIcon.setAlpha(UNABLE_VALUE);
                    mDeleteServer.setAlpha(UNABLE_VALUE);
                } else {
                    mGreenIcon.setAlpha(ABLE_VALUE);
                    mEditServer.setAlpha(ABLE_VALUE);
                    mYellowIcon.setAlpha(ABLE_VALUE);
                    mDeleteServer.setAlpha(ABLE_VALUE);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * A click always goes to connectServer, which decides between opening content and
     * reconnecting.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            connectServer(position);
        }
    };

    /**
     * Either opens the content of the server that is already connected, or switches to the clicked
     * server and starts a new connection.
     */
    private void connectServer(int selectPosition) {

        // Row that is marked as connected in the adapter; -1 when none is marked.
        int prevPosition = mServerListAdapter.getServerIndex();

        // This value is false after a failed parse, and then the branch below reconnects even when
        // the same row is clicked while channels are still loaded.
        boolean connect = mPref.getBoolean(FreeTvProPreference.PREF_SERVER_CONNECT_OK, false);
        ArrayList<LiveChannel> liveChannels = IPTVManager.getLiveChannels();

        // Reselecting the connected server with loaded channels opens the content directly
        if ((prevPosition == selectPosition) && (liveChannels != null && liveChannels.size() != 0) && !((prevPosition == selectPosition) && (!connect))) {

            // When there is any VOD, a chooser dialog is shown; when there is only live content,
            // LiveListActivity opens directly.
            if ((IPTVManager.getVodContents()).size() > 0) {
                showSelectActivityDialog();
            } else {
                Intent intent = new Intent(MainActivity.this, LiveListActivity.class);
                startActivity(intent);
            }

        } else {
            // Switch path: make the clicked server current, move the adapter mark and redraw both
            // the old and the new row.
            ServerInfo connectServer = mServerListAdapter.getItem(selectPosition);
            IPTVManager.setCurrentServer(connectServer);
            mServerListAdapter.setServerIndex(selectPosition);
            // When prevPosition is -1 no row was marked, so only the new row is redrawn.
            if (prevPosition != -1) {
                refreshOneRowAtList(prevPosition);
            }
            refreshOneRowAtList(selectPosition);
            mSelectServer = mServerListAdapter.getItem(selectPosition);

            // The last live group and channel are reset to -1 because they referred to the
            // previously connected server's lists.
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt(FreeTvProPreference.PREF_SELECT_SERVER_ID, connectServer.getServerId());
            editor.putString(FreeTvProPreference.PREF_SELECT_SERVER_ADDR, connectServer.getServerUrl());
            editor.putInt(FreeTvProPreference.PREF_LIVE_LAST_GROUP, -1);
            editor.putInt(FreeTvProPreference.PREF_LIVE_LAST_CHANNEL, -1);
            // commit writes synchronously, so the id and URL are stored before the connection
            // starts; HANDLE_MSG_FREETV_CONNECT_SERVER reads these keys at the next launch.
            editor.commit();

            mLoadingDialog.setMessage("Now Loading... ");
            mLoadingDialog.show();
            // The loading dialog stays up until onM3uParserComplete posts SERVICE_START or
            // CHECK_URL, and both of those handlers dismiss it.
            IPTVManager.connectServer(connectServer.getServerUrl(), mServerCertId, mServerCertPw);
        }
    }

    /**
     * Prints the time at once and then on each ACTION_TIME_TICK, which the system sends every
     * minute. A new receiver is created on every start and unregistered in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();

        showTime();
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // compareTo returning 0 means the action string equals ACTION_TIME_TICK.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    showTime();
                }
            }
        };
        registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private void showTime() {
        // The version goes on the first line and the formatted current date and time on the second
        // line of the same TextView.
        textViewTime.setText(mVersion + "\n" + DateFormat.format(mBestDateTimePattern, new Date()));
    }

    /**
     * Back does not close the screen directly: OK dismisses the dialog and finishes, Cancel only
     * cancels it. The initial focus is placed on the bottom button.
     */
    @Override
    public void onBackPressed() {
        IMessageDialog dialog = new IMessageDialog(MainActivity.this);
        dialog.setTitle(R.string.exit);
        dialog.setContent(R.string.exit_msg);
        dialog.setLeftButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });

        dialog.setRightButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setFocusButton(IMessageDialog.IDIALOG_MESSAGE_BUTTON_BOTTOM);
        dialog.show();
    }

    /**
     * Stores a parse result in IPTVManager and picks the next step. A failed parse, or one where
     * both the live and the VOD lists are present and empty, clears PREF_SERVER_CONNECT_OK and
     * posts CHECK_URL; any other result sets it and posts SERVICE_START.
     */
    @Override
    public void onM3uParserComplete(HashMap<String, Object> parsingMap, boolean success) {
        SharedPreferences.Editor editor = mPref.edit();
        if (success == true) {
            // Earlier data is cleared first because the groups below are added one at a time.
            IPTVManager.clearData();
            ArrayList<LiveGroup> liveGroupList = (ArrayList<LiveGroup>) parsingMap.get(M3uParser.KEY_GROUP);
            ArrayList<LiveChannel> liveChannels = (ArrayList<LiveChannel>) parsingMap.get(M3uParser.KEY_LIVE);

            // A missing or empty channel list is replaced by a new empty list, so later size
            // checks have a list to read.
            if (liveChannels == null || (liveChannels != null && liveChannels.size() < 1)) {
                IPTVManager.setLiveChannels(new ArrayList<LiveChannel>());
            }
            // Each group goes both into the group list and into the group map.
            if (liveGroupList != null) {
                for (int i = 0; i < liveGroupList.size(); i++) {
                    IPTVManager.addLiveGroup(liveGroupList.get(i));
                    IPTVManager.putLiveGroupMap(liveGroupList.get(i));
                }
            }
            if (liveChannels != null) {
                Log.v(TAG, "onM3uParserComplete : Live channel count - " + liveChannels.size());
                if (liveChannels.size() > 0) {
                    IPTVManager.setLiveChannels(liveChannels);
                }
            }

            // VOD groups are stored only when there is at least one of them; a VOD list that is
            // missing or empty becomes a new empty list, as with the live channels.
            ArrayList<VodGroup> vodGroupList = (ArrayList<VodGroup>) parsingMap.get(M3uParser.KEY_VOD_GROUP);
            ArrayList<VodContents> vodContents = (ArrayList<VodContents>) parsingMap.get(M3uParser.KEY_VOD);

            if (vodContents == null || (vodContents != null && vodContents.size() < 1)) {
                IPTVManager.setVodContents( new ArrayList<VodContents>());

            }
            if (vodGroupList != null) {
                if (vodGroupList.size() > 0) {
                    IPTVManager.setVodContentsGroup(vodGroupList);
                }
            }
            if (vodContents != null) {
                Log.v(TAG, "onM3uParserComplete : VOD contents count - " + vodContents.size());
                if (vodContents.size() > 0) {
                    IPTVManager.setVodContents(vodContents);
                }
            }
            // Example: 0 channels and 0 VOD items means failure and the URL or file message; 0
            // channels and 5 VOD items means success and the chooser dialog.
            if ((liveChannels != null && liveChannels.size() == 0)
                    && (vodContents != null && vodContents.size() == 0)) {
                editor.putBoolean(FreeTvProPreference.PREF_SERVER_CONNECT_OK, false).commit();
                mHandler.sendEmptyMessage(HANDLE_MSG_CHECK_URL);
            } else {
                editor.putBoolean(FreeTvProPreference.PREF_SERVER_CONNECT_OK, true).commit();
                mHandler.sendMessage(mHandler.obtainMessage(HANDLE_MSG_SERVICE_START));
            }
        } else {
            // The parser reported failure, so nothing in IPTVManager is touched and the user is
            // asked to check the URL or file.
            editor.putBoolean(FreeTvProPreference.PREF_SERVER_CONNECT_OK, false).commit();
            mHandler.sendEmptyMessage(HANDLE_MSG_CHECK_URL);
        }
    }

    /**
     * Every server dialog finishes by reloading the list from file.
     */
    @Override
    public void addServerDialogFinishEvent() {
        refreshListData();
    }

    /**
     * Reloads the servers from file and marks again the row whose URL matches mSelectServer,
     * ignoring case. For example, if the marked server moves from row 3 to row 2 after an insert
     * or delete, the mark follows it to row 2. Without a match, the adapter keeps its earlier
     * index.
     */
    private void refreshListData() {
        ArrayList<ServerInfo> serverInfoList = IPTVManager
                .getServerDataFromFile(getExternalFilesDir(null).getPath());
        mServerListAdapter.setServerList(serverInfoList);
        // With mSelectServer null, the search is skipped and the adapter index is not changed
        // here.
        if (mSelectServer != null) {
            for (int i = 0; i < serverInfoList.size(); i++) {
                if (serverInfoList.get(i).getServerUrl()
                        .equalsIgnoreCase(mSelectServer.getServerUrl())) {
                    mServerListAdapter.setServerIndex(i);
                    break;
                }
            }
        }
        mServerListAdapter.notifyDataSetChanged();
        // A mark of 0 or -1 moves the focus to the first row; any other mark leaves the focus
        // where the ListView has it.
        if (mServerListAdapter.getServerIndex() < 1) {
            mServerListView.setSelection(0);
        }

        // An empty list dims every hint, because nothing is there to edit or delete.
        if (mServerListAdapter.getCount() < 1) {
            mGreenIcon.setAlpha(UNABLE_VALUE);
            mEditServer.setAlpha(UNABLE_VALUE);
            mYellowIcon.setAlpha(UNABLE_VALUE);
            mDeleteServer.setAlpha(UNABLE_VALUE);
        }
    }

    /**
     * Redraws one row without notifying the whole adapter, by handing that row's existing view
     * back to getView as convertView.
     */
    private void refreshOneRowAtList(int selectedPosition) {
        int firstPosition = mServerListView.getFirstVisiblePosition();
        // Child views are indexed from the first visible row; for example, first visible 4 and
        // position 6 give child 2.
        mServerListAdapter.getView(selectedPosition, mServerListView.getChildAt(selectedPosition - firstPosition), mServerListView);
    }

    @Override
    public void inputServerDialogFinishEvent() {
        refreshListData();
    }

    @Override
    public void inputNameDialogFinishEvent() {
        refreshListData();
    }

    /**
     * Registers this activity so that addServerDialogFinishEvent reloads the list after an add.
     */
    private void showAddServerDialog() {
        AddServerDialog addServerDialog = new AddServerDialog(this);
        addServerDialog.setAddServerDialogEvent(this);
        addServerDialog.show();
    }

    /**
     * Keys are acted on only at ACTION_UP, so each press is handled once: F1 adds, F2 edits and F3
     * deletes the focused server. Every event is still passed to super, so list navigation keeps
     * working.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v(TAG, "dispatchKeyEvent : " + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_F1:
                    showAddServerDialog();
                    break;
                case KeyEvent.KEYCODE_F2:
                    // Nothing happens when the adapter does not exist yet (unsupported system) or
                    // when the list is empty.
                    if (mServerListAdapter != null && mServerListAdapter.getCount() > 0) {
                        ServerInfo serverInfo = (ServerInfo) mServerListView.getSelectedItem();
                        boolean editable = true;
                        ArrayList<String> dataList = IPTVManager.getDefaultServerList();
                        int editId = serverInfo.getServerId();
                        // Default servers cannot be edited
                        if (editId < dataList.size()) {
                            editable = false;
                        }

                        // A server typed in by the user opens InputServerDialog, and a USB server
                        // opens NameInputDialog for its name only; servers that are neither have
                        // no editor.
                        if (editable && mServerListAdapter.getCount() > 0) {
                            if (serverInfo.getIsUserInput() == ServerInfo.TRUE) {
                                InputServerDialog inputServerDialog = new InputServerDialog(this, serverInfo);
                                inputServerDialog.setInputServerDialogEvent(this);
                                inputServerDialog.show();
                            } else if (serverInfo.getIsUsb() == ServerInfo.TRUE) {
                                NameInputDialog nameInputDialog = new NameInputDialog(this, serverInfo);
                                nameInputDialog.setInputNameDialogEvent(this);
                                nameInputDialog.show();
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_F3:
                    // Deleting asks for confirmation first, and only servers whose id is not below
                    // the default list size can be deleted.
                    if (mServerListAdapter != null && mServerListAdapter.getCount() > 0) {
                        boolean deletable = true;
                        ArrayList<String> dataList = IPTVManager.getDefaultServerList();
                        // With no default servers, every server is deletable.
                        if (dataList.size() > 0) {
                            ServerInfo serverInfo = (ServerInfo) mServerListView.getSelectedItem();
                            int deleteId = serverInfo.getServerId();
                            // Default servers cannot be deleted
                            if (deleteId < dataList.size()) {
                                deletable = false;
                            }
                        }
                        // Captured as final so the OK handler deletes the server that was focused
                        // when the dialog opened.
                        if (deletable && mServerListAdapter.getCount() > 0) {
                            final ServerInfo deleteServerInfo = (ServerInfo) mServerListView.getSelectedItem();
                            IMessageDialog messageDialog = new IMessageDialog(this);
                            messageDialog.setLeftButton(
                                    android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Read when OK is pressed, to compare it with the
                                            // adapter's marked index.
                                            int removePosition = mServerListView.getSelectedItemPosition();
                                            // The adapter mark and preferences are adjusted only
                                            // when the removal succeeds.
                                            if (IPTVManager.removeServerListData(deleteServerInfo)) {
                                                int selectServerIndex = mServerListAdapter.getServerIndex();
                                                // Deleting the connected server clears the mark,
                                                // mSelectServer and the saved server keys, so the
                                                // next launch falls back to the first server in the
                                                // list.
                                                if (selectServerIndex == removePosition) {
                                                    mServerListAdapter.setServerIndex(-1);
                                                    mSelectServer = null;
                                                    SharedPreferences.Editor editor = mPref.edit();
                                                    editor.putInt(FreeTvProPreference.PREF_SELECT_SERVER_ID, -1);
                                                    editor.putString(FreeTvProPreference.PREF_SELECT_SERVER_ADDR, "");
                                                    editor.putInt(FreeTvProPreference.PREF_LIVE_LAST_GROUP, -1);
                                                    editor.putInt(FreeTvProPreference.PREF_LIVE_LAST_CHANNEL, -1);
                                                    editor.commit();
                                                }

                                                // A marked row below the deleted one moves up by
                                                // one; for example, mark 5 and delete row 2 gives
                                                // mark 4.
                                                if (selectServerIndex > removePosition) {
                                                    mServerListAdapter.setServerIndex(selectServerIndex - 1);
                                                    mSelectServer = mServerListAdapter.getItem(selectServerIndex - 1);
                                                }
                                                refreshListData();
                                            }

                                            dialog.dismiss();
                                        }
                                    });

                            messageDialog.setRightButton(
                                    android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            // The prompt shows the server's name in quotes after the localized
                            // "delete" text.
                            messageDialog.setContent(getString(R.string.delete) + " '"
                                    + deleteServerInfo.getServerName() + "'?");
                            messageDialog.show();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        // Runs after the switch for every key, including F1 to F3.
        return super.dispatchKeyEvent(event);
    }

    /**
     * The chooser between live and VOD content; it is used both for a reselected server and after
     * a successful parse with VOD.
     */
    private void showSelectActivityDialog() {
        SelectActivityDialog selectActivityDialog = new SelectActivityDialog(this);
        selectActivityDialog.show();
    }

    /**
     * Dismisses the loading dialog and unregisters the tick receiver registered in onStart. An
     * exception from unregisterReceiver is swallowed, so onStop never fails on it.
     */
    @Override
    protected void onStop() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (mBroadcastReceiver != null) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch(Exception e) {
            }
        }
        super.onStop();
    }

    /**
     * Clears the static parser listener set in onCreate when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        M3uParser.setOnM3uParserListener(null);
        super.onDestroy();
    }

    /**
     * Supplies AppItemLoader for the update check; its result is stored and turned into the FINISH
     * message only the first time it arrives.
     */
    LoaderManager.LoaderCallbacks<HashMap<String, App>> appLoader = new LoaderManager.LoaderCallbacks<HashMap<String, App>>() {

        @Override
        public Loader<HashMap<String, App>> onCreateLoader(int id, Bundle args) {
            return new AppItemLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<HashMap<String, App>> loader, HashMap<String, App> data) {
            Log.v(TAG, "onLoadFinished : " + ((data != null) ? data.size() : "data is null"));
            // Because of this guard, a later delivery neither overwrites the map nor triggers a
            // second connect.
            if (!mCheckMarket) {
                mCheckMarket = true;
                mServerFreeTvProInfo = data;
                mHandler.sendMessage(mHandler.obtainMessage(HANDLE_MSG_FREETV_PRO_UPDATE_CHECK, UPDATE_CHECK_FINISH, 0));
            }
        }

        @Override
        public void onLoaderReset(Loader<HashMap<String, App>> loader) {
        }
    };

    /**
     * Runs the startup and connect steps in order on the UI thread: update check, connect, then
     * either opening content or the URL or file error message.
     */
    private class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_FREETV_PRO_UPDATE_CHECK:
                    if (msg.arg1 == UPDATE_CHECK_START) {
                        // Uses loader id 0; initLoader reuses an existing loader with that id, so
                        // a repeated START does not create a second one.
                        getLoaderManager().initLoader(APP_LOADER_ID, null, appLoader);
                    } else if (msg.arg1 == UPDATE_CHECK_FINISH) {
                        // An empty or null map skips the version comparison and goes straight to
                        // the connect step.
                        if ((mServerFreeTvProInfo != null) && (mServerFreeTvProInfo.size() > 0)) {
                            App freeTv = mServerFreeTvProInfo.get(FREETV_PRO_PACKAGE);
                            // A missing entry gives -1, which cannot exceed a non-negative
                            // installed version code, so no update prompt appears.
                            final int serverVersionCode = freeTv != null ? freeTv.getVerCode() : -1;
                            int currentVersionCode = -1;
                            try {
                                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                                currentVersionCode = pi.versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                mLoadingDialog.dismiss();
                            }
                            // Prompts only when the listed version is newer: listed 12 and
                            // installed 10 shows the dialog, while 10 and 10 connects directly.
                            if (currentVersionCode != -1 && serverVersionCode > currentVersionCode) {
                                mLoadingDialog.dismiss();
                                IMessageDialog goMarket = new IMessageDialog(MainActivity.this);
                                goMarket.setTitle(R.string.information);
                                goMarket.setContent(R.string.exist_new_version);
                                goMarket.setLeftButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reads the device model from system properties to choose
                                        // between the two market packages.
                                        String model = SystemProperties.get("ro.product.model");
                                        Intent intent;
                                        // A model of "t1" or "T1" picks the T1 market, any other
                                        // model the DVB market.
                                        if (model.equalsIgnoreCase(T1)) {
                                            intent = getPackageManager().getLaunchIntentForPackage(T1_MARKET_PACKAGE);
                                        } else {
                                            intent = getPackageManager().getLaunchIntentForPackage(DVB_MARKET_PACKAGE);
                                        }
                                        // When the chosen market is not installed, the launch
                                        // intent is null and nothing is started, but the dialog
                                        // still closes.
                                        if (intent != null) {
                                            intent.putExtra(KEY_DOWNLOAD_PACKAGE, FREETV_PRO_PACKAGE);
                                            startActivity(intent);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                goMarket.setRightButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                // OK, Cancel and Back all end in dismiss, so the connect step
                                // follows whatever the user chooses in the update dialog.
                                goMarket.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mHandler.sendEmptyMessage(HANDLE_MSG_FREETV_CONNECT_SERVER);
                                    }
                                });
                                // Back closes the dialog on key down; returning false lets the
                                // dialog still handle the key itself.
                                goMarket.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                            dialog.dismiss();
                                        }
                                        return false;
                                    }
                                });
                                goMarket.setFocusButton(IMessageDialog.IDIALOG_MESSAGE_BUTTON_BOTTOM);
                                goMarket.show();
                            } else {
                                mHandler.sendEmptyMessage(HANDLE_MSG_FREETV_CONNECT_SERVER);
                            }
                        } else {
                            mHandler.sendEmptyMessage(HANDLE_MSG_FREETV_CONNECT_SERVER);
                        }
                    }
                    break;
                // Connects at startup in one of three ways: to the saved server when it is current
                // and the saved id, URL and list are all present; otherwise to the first server in
                // the list, which is then saved; otherwise, with no servers, it opens the add
                // dialog.
                case HANDLE_MSG_FREETV_CONNECT_SERVER:
                    ArrayList<ServerInfo> serverInfoList = IPTVManager.getServerListData();
                    int serverId = mPref.getInt(FreeTvProPreference.PREF_SELECT_SERVER_ID, -1);
                    String serverURL = mPref.getString(FreeTvProPreference.PREF_SELECT_SERVER_ADDR, "");
                    Log.v("FreeTvManager", "Freetv connect " + serverURL);

                    // The saved URL must be at least one character long, and the in-memory server
                    // list must not be empty.
                    if (IPTVManager.getCurrentServer() != null && serverId != -1
                            && serverURL.length() >= 1 && serverInfoList.size() >= 1) {
                        boolean isCheckConnect = true;
                        // For a USB server the saved URL is a file path; a missing file shows a
                        // toast instead of connecting.
                        if (IPTVManager.getCurrentServer().getIsUsb() == ServerInfo.TRUE && !new File(serverURL).exists()) {
                            isCheckConnect = false;
                            Toast.makeText(MainActivity.this, getString(R.string.no_file),Toast.LENGTH_SHORT).show();
                        }
                        if (isCheckConnect) {
                            mLoadingDialog.setMessage("Now Loading... ");
                            // The dialog may still be up from "Check version...", so it is shown
                            // only when hidden.
                            if (!mLoadingDialog.isShowing()) {
                                mLoadingDialog.show();
                            }
                            IPTVManager.connectServer(serverURL, mServerCertId, mServerCertPw);
                        } else {
                            if (mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    } else if (serverInfoList.size() > 0) {
                        // Fallback to the first server: it is marked, made current and saved
                        // before connecting, so the next launch restores it.
                        ServerInfo connectServer = serverInfoList.get(0);
                        mServerListAdapter.setServerIndex(0);

                        refreshOneRowAtList(0);

                        IPTVManager.setCurrentServer(serverInfoList.get(0));
                        mSelectServer = mServerListAdapter.getItem(0);

                        SharedPreferences.Editor editor = mPref.edit();
                        editor.putInt(FreeTvProPreference.PREF_SELECT_SERVER_ID, connectServer.getServerId());
                        editor.putString(FreeTvProPreference.PREF_SELECT_SERVER_ADDR, connectServer.getServerUrl());
                        editor.commit();

                        mLoadingDialog.setMessage("Now Loading... ");
                        if (!mLoadingDialog.isShowing()) {
                            mLoadingDialog.show();
                        }
                        IPTVManager.connectServer(serverInfoList.get(0).getServerUrl(), mServerCertId, mServerCertPw);
                    } else {
                        // With no servers at all, the user goes straight to adding one.
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        showAddServerDialog();
                    }
                    break;
                case HANDLE_MSG_SERVICE_START:
                    // When VOD exists the chooser dialog is shown and the user picks Live or VOD;
                    // otherwise the live list is started when there are live channels.
                    if ((IPTVManager.getVodContents()).size() > 0) {
                        showSelectActivityDialog();
                    }
                    // Dismissed after the chooser is created, so the chooser is what remains on
                    // screen.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }

                    // Only live content opens LiveListActivity directly; with neither live nor VOD
                    // content nothing opens and the server list stays on screen.
                    ArrayList<LiveChannel> liveChannels = IPTVManager.getLiveChannels();
                    if ((IPTVManager.getVodContents()).size() == 0 && liveChannels != null && liveChannels.size() > 0) {
                        Intent intent = new Intent(MainActivity.this, LiveListActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Shown after a failed or empty parse; the text asks the user to check the file
                // for a USB server and the URL otherwise, and the only button just closes the
                // message.
                case HANDLE_MSG_CHECK_URL:
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    IMessageDialog idialog = new IMessageDialog(MainActivity.this);
                    if (IPTVManager.getCurrentServer().getIsUsb() == ServerInfo.TRUE)
                    {
                        idialog.setContent(R.string.check_file);
                    }
                    else
                    {
                        idialog.setContent(R.string.check_url);
                    }
                    idialog.setLeftButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    idialog.show();
                    break;
                default:
                    break;
            }
        }
    }
}
