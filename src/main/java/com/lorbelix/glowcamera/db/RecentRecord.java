package com.lorbelix.glowcamera.db;

/**
 * A food or activity entry together with when it was last used and its data type.
 */
public class RecentRecord extends RecordItem {
    /**
     * Both fields are 0 until they are set.
     */
    private long timestamp;
    private int type;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
