/*
 * Checks how RecordItem splits a calorie text into number, unit and denominator, and that a
 * SoundsItemVo survives a Parcel round trip. Both tests run under a plain Application, so the
 * app's own start is skipped.
 */
package com.lorbelix.glowcamera.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.lorbelix.glowcamera.activity.vo.sounds.SoundsItemVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordItemTest {

    @Test
    public void setCaloriesParsesKcalAndDenominator() {
        RecordItem item = new RecordItem();
        // The text 120 kcal/100g splits into kcal 120, unit kcal/100g and a denominator of 100 of
        // unit g.
        item.setCalories("120 kcal/100g");
        assertEquals(120f, item.getKcal(), 0f);
        assertEquals("kcal/100g", item.getUnit());
        assertEquals(100, item.getDenominatorValue());
        assertEquals("g", item.getDenominatorUnit());

        // Without a slash, the denominator falls back to 1 with the unit kcal.
        item.setCalories("50 kcal");
        assertEquals(50f, item.getKcal(), 0f);
        assertEquals("kcal", item.getDenominatorUnit());
        assertEquals(1, item.getDenominatorValue());

        // An empty text gives an empty unit and zero kcal.
        item.setCalories("");
        assertEquals("", item.getUnit());
        assertEquals(0f, item.getKcal(), 0f);
    }

    @Test
    public void aSoundsItemKeepsItsFlagThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        new SoundsItemVo("bg.png", true, 3).writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts at the first written byte.
        parcel.setDataPosition(0);
        SoundsItemVo copy = SoundsItemVo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(3, copy.getFlag());
        assertEquals("bg.png", copy.getImagesBg());
    }
}
