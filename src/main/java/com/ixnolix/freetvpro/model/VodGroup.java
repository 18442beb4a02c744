package com.ixnolix.freetvpro.model;

/**
 * One VOD group; VOD items point to it through their groupId.
 */
public class VodGroup {
    /**
     * Set only by the constructor; this is the value VOD items' groupId refers to.
     */
    private int id = 0;
    private String groupName = "";

    public VodGroup(int id, String groupName) {
        this.id = id;
        this.groupName = groupName;
    }
}
