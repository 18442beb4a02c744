/*
 * Holds one live TV channel as a mutable bean: id, list index, channel number, group id, name,
 * icon and stream URLs, EPG name, description, a cached icon Bitmap, lock and favourite flags, and
 * an EPG update time. Each getter returns the field as stored and each setter assigns its argument
 * without checks or copying.
 */
package com.ixnolix.freetvpro.model;

import android.graphics.Bitmap;

public class LiveChannel {
    private int id = 0;
    /**
     * Neither constructor sets this, so it stays 0 until setIndex is called.
     */
    private int index = 0;
    private int chNum = 0;
    private int groupId = 0;
    private String chName = "";
    private String chIconUrl = "";
    private String chLiveUrl = "";
    private String chEpgName = "";
    /**
     * Both constructors leave this empty; only setChDesc fills it.
     */
    private String chDesc = "";
    /**
     * Null until setBitmap is called, so callers of getBitmap must handle null.
     */
    private Bitmap bitmap = null;
    private boolean isLock = false;
    private boolean isFav = false;
    /**
     * Stays 0 until setEpgUpdateTime is called; neither constructor takes it.
     */
    private long epgUpdateTime = 0;

    /**
     * Builds a channel with only its id; strings keep their empty defaults rather than null, and
     * numbers and flags keep 0 and false.
     */
    public LiveChannel(int id) {
        this.id = id;
    }

    /**
     * Sets everything except index, description, bitmap and EPG update time; a null string
     * argument replaces the empty default.
     */
    public LiveChannel(int id, int groupId, int chNum, String chName, String chIconUrl, String chLiveUrl, String chEpgName, boolean isLock, boolean isFav) {
        this.id = id;
        this.groupId = groupId;
        this.chNum = chNum;
        this.chName = chName;
        this.chIconUrl = chIconUrl;
        this.chLiveUrl = chLiveUrl;
        this.chEpgName = chEpgName;
        this.isLock = isLock;
        this.isFav = isFav;
    }

    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }

    public int getId() {
        return id;
    }
    public int getGroupId() {
        return groupId;
    }
    public int getChannelNum() {
        return chNum;
    }
    public String getChannelName() {
        return chName;
    }
    public String getChannelIconUrl() { return chIconUrl; }
    public String getChDesc() { return chDesc; }
    public String getChEpgName() {
        return chEpgName;
    }
    public String getChannelLiveUrl() {
        return chLiveUrl;
    }
    public long getEpgUpdateTime() {
        return epgUpdateTime;
    }
    public Bitmap getBitmap() {return bitmap;}
    public boolean isLock() { return isLock; }
    public boolean isFav() { return isFav; }

    public void setId(int id) {
        this.id = id;
    }
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public void setChannelNum(int chNum) {this.chNum = chNum; }
    public void setChannelName(String chName) {
        this.chName = chName;
    }
    public void setChannelIconUrl(String chIconUrl) {
        this.chIconUrl = chIconUrl;
    }
    public void setChannelLiveUrl(String chLiveUrl) {
        this.chLiveUrl = chLiveUrl;
    }
    public void setChDesc(String chDesc) { this.chDesc = chDesc; }
    public void setChEpgName(String chEpgName) { this.chEpgName = chEpgName; }
    public void setEpgUpdateTime(long epgUpdateTime) {
        this.epgUpdateTime = epgUpdateTime;
    }
    public void setLock(boolean isLock) {this.isLock = isLock;}
    public void setFav(boolean isFav) {this.isFav = isFav;}
    public void setBitmap(Bitmap bitmap) {this.bitmap = bitmap;}

}
