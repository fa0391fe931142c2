/*
 * Extends RecentRecord with an amount and a calorie value, both starting at 0, and defines the six
 * data type codes 0 to 5 that the table classes compare against and pass as type.
 */
package com.lorbelix.glowcamera.db;

public class CalorieRecord extends RecentRecord {
    public static final int DATA_TYPE_BREAKFAST=0;
    public static final int DATA_TYPE_LUNCH=1;
    public static final int DATA_TYPE_DINNER=2;
    public static final int DATA_TYPE_SNACKS=3;
    public static final int DATA_TYPE_ACTIVITIES=4;
    public static final int DATA_TYPE_WEIGHT=5;


    /**
     * Declares no members, so it carries no values of its own.
     */
    public @interface CalorieDataType {
    }

    private static final long serialVersionUID = 4376239478416991258L;
    private float amount =0F;
    private float calorie =0F;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getCalorieValue() {
        return calorie;
    }

    public void setCalorieValue(float calorie) {
        this.calorie = calorie;
    }
}
