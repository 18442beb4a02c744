/*
 * Holds one video-on-demand entry as a mutable bean: id, group id, name, duration and play URL. It
 * implements Serializable, and every field is an int or a String, so Java serialization can write
 * out the whole object.
 */
package com.ixnolix.freetvpro.model;

import java.io.Serializable;

public class VodContents implements Serializable {
    private int id = 0;
    private int groupId = 0;
    private String vodName = "";
    private int vodDuration = 0;
    private String playUrl = "";

    /**
     * The only constructor sets all five fields; a null string argument replaces the empty
     * default.
     */
    public VodContents(int id, int groupId, String vodName, int vodDuration, String playUrl) {
        this.id = id;
        this.groupId = groupId;
        this.vodName = vodName;
        this.vodDuration = vodDuration;
        this.playUrl = playUrl;
    }

    public int getId() {
        return id;
    }
    public int getGroupId() {
        return groupId;
    }
    public String getVodName() {
        return vodName;
    }
    public int getVodDuration() {
        return vodDuration;
    }
    public String getPlayUrl() {
        return playUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public void setVodName(String vodName) {
        this.vodName = vodName;
    }
    public void setVodDuration(int vodDuration) {this.vodDuration = vodDuration; }
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
