package com.ixnolix.freetvpro.model;

/**
 * The usb and user-input flags are ints, not booleans; FALSE and TRUE are the values to compare
 * them against.
 */
public class ServerInfo {
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    int mServerId;      // server id number.
    String mServerName; // user designated playlist name.
    String mServerUrl;  // playlist url, local or remote access.
    int mIsUsb;         // 0: not usb type playlist file, 1: usb type playlist file
    /**
     * The constructor does not check the flags, so values other than 0 and 1 are kept as given.
     */
    int mIsUserInput;   // 0: device stored or broadcasting type.
                        // 1: user input


    public ServerInfo(int id, String name, String url, int isUsb, int isUserInput) {
        mServerId = id;
        mServerName = name;
        mServerUrl = url;
        mIsUsb = isUsb;
        mIsUserInput = isUserInput;
    }

    public int getServerId() {
        return mServerId;
    }

    public void setServerId(int id) {
        mServerId = id;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String name) {
        mServerName = name;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String url) {
        mServerUrl = url;
    }

    public int getIsUsb() {
        return mIsUsb;
    }

    public void setIsUsb(int isUsb) {
        mIsUsb = isUsb;
    }

    public int getIsUserInput() {
        return mIsUserInput;
    }

    public void setIsUserInput(int isUserInput) {
        mIsUserInput = isUserInput;
    }
}
