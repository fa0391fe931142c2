/*
 * Holds one food or activity entry and can be passed as Java Serializable or Android Parcelable.
 * setCalories parses the calorie text into kcal, unit, denominatorUnit and denominatorValue, so
 * these derived fields change only through that setter. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. getImageUrl and getImageDetailUrl turn bare file
 * names into asset URLs.
 */
package com.lorbelix.glowcamera.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorbelix.glowcamera.foundation.utils.StringUtil;

import java.io.Serializable;

public class RecordItem implements Serializable, Parcelable {
    private static final long serialVersionUID = -7843762840284612328L;

    public static final Creator<RecordItem> CREATOR = new Creator<RecordItem>() {
        @Override
        public RecordItem createFromParcel(Parcel source) {
            return new RecordItem(source);
        }

        @Override
        public RecordItem[] newArray(int size) {
            return new RecordItem[size];
        }
    };

    private int id;
    private String title;
    private String desc;
    private String calories;
    private String img;
    private String imgdetail;
    private int isfree;
    private String unit = "";
    private String denominatorUnit = "";
    /**
     * Defaults to 1 so a unit with no numeric denominator still divides by one.
     */
    private int denominatorValue = 1;
    private float kcal = 0;

    public RecordItem() {
    }

    /**
     * Reads the derived unit fields back directly instead of re-running setCalories; the order
     * must stay identical to writeToParcel.
     */
    protected RecordItem(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
        this.calories = in.readString();
        this.img = in.readString();
        this.imgdetail = in.readString();
        this.isfree = in.readInt();
        this.unit = in.readString();
        this.denominatorUnit = in.readString();
        this.denominatorValue = in.readInt();
        this.kcal = in.readFloat();
    }

    /**
     * Only img is set; the calorie-derived fields keep their defaults because setCalories is not
     * called.
     */
    public RecordItem(String filePath) {
        this.img = filePath;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCalories() {
        return calories;
    }

    /**
     * Example "52 kcal/100g": split on spaces gives ["52", "kcal/100g"], so kcal is parsed from
     * "52" and unit is "kcal/100g". Empty input resets unit, kcal and denominatorUnit but leaves
     * denominatorValue as it was.
     */
    public void setCalories(String calories) {
        this.calories = calories;
        //analyze units
        if(TextUtils.isEmpty(calories)){
            unit = "";
            kcal = 0;
            denominatorUnit = "";
        }else {
            String[] tempCal = calories.trim().split(" ");
            kcal = StringUtil.Object2Float(tempCal[0]);
            unit = tempCal[tempCal.length - 1];
            if (!TextUtils.isEmpty(unit)) {
                int start = -1;
                int end = -1;
                // Scans right to left: the first digit seen sets both start and end, and further
                // digits move start left. A '/' stops the scan and, if no digit was seen, marks
                // end itself. Tracing "kcal/100g" gives start 5 and end 7, then the scan stops at
                // the '/' at index 4.
                for (int index = unit.length() - 1; index >= 0; --index) {
                    char ch = unit.charAt(index);
                    if (ch >= '0' && ch <= '9') {
                        if (start < 0)
                            start = end = index;
                        else
                            start = index;
                    }
                    if (ch == '/') {
                        if (end == -1)
                            end = index;
                        break;
                    }
                }
                // Takes the text after the digits: "g" for "kcal/100g", and also "g" for "kcal/g",
                // where end is the slash. With neither a slash nor a digit, end stays -1 and the
                // whole unit, such as "kcal", becomes denominatorUnit.
                denominatorUnit = unit.substring(end + 1);
                // With no digits, as in "kcal/g", the denominator is 1; otherwise the digit run is
                // parsed, so "100" becomes 100.
                if (start == -1)
                    denominatorValue = 1;
                else
                    denominatorValue = StringUtil.str2Int(unit.substring(start, end + 1));
            }
        }
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgdetail() {
        return imgdetail;
    }

    public void setImgdetail(String imgdetail) {
        this.imgdetail = imgdetail;
    }

    public String getImageUrl() {
        if(StringUtil.isEmpty(img)){
            return img;
        }else if(img.startsWith("http")){
            return img;
        }else{
            return "file:///android_asset/activities/"+img;
        }
    }

    public String getImageDetailUrl() {
        if(StringUtil.isEmpty(imgdetail)){
            return imgdetail;
        }else if(imgdetail.startsWith("http")){
            return imgdetail;
        }else{
            return "file:///android_asset/activities/"+imgdetail;
        }
    }

    public String getUnit() {
        return unit;
    }

    public String getDenominatorUnit() {
        return denominatorUnit;
    }

    public int getDenominatorValue() {
        return denominatorValue;
    }

    public float getKcal() {
        return kcal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.calories);
        dest.writeString(this.img);
        dest.writeString(this.imgdetail);
        dest.writeInt(this.isfree);
        dest.writeString(this.unit);
        dest.writeString(this.denominatorUnit);
        dest.writeInt(this.denominatorValue);
        dest.writeFloat(this.kcal);
    }
}
