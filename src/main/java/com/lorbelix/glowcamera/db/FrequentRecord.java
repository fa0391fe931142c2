package com.lorbelix.glowcamera.db;

/**
 * A food or activity entry with its position in the frequent list.
 */
public class FrequentRecord extends RecordItem {
    /**
     * The order is 0 until it is set.
     */
    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
