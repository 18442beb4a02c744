/*
 * Holds a channel group's id, display name and lock flag as a mutable bean. Its single constructor
 * sets all three, and the setters overwrite them without checks.
 */
package com.ixnolix.freetvpro.model;

public class LiveGroup {
    private int id = 0;
    private String groupName = "";
    private boolean isLock = false;

    public LiveGroup(int id, String groupName, boolean isLock) {
        this.id = id;
        this.groupName = groupName;
        this.isLock = isLock;
    }

    public int getId() {
        return id;
    }
    public boolean isLock() {
        return isLock;
    }
    public String getGroupName() {
        return groupName;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public void setLock(boolean isLock) { this.isLock = isLock; }
}
