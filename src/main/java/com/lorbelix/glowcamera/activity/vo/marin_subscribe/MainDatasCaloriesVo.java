/*
 * Holds a single CalorieRecord reference with accessors, and toString embeds the record's own
 * toString output.
 */
package com.lorbelix.glowcamera.activity.vo.marin_subscribe;

import com.lorbelix.glowcamera.db.CalorieRecord;

public class MainDatasCaloriesVo {
	private CalorieRecord mainDataTypesRecord;
	
	public CalorieRecord getMainDataTypesRecord() {
		return mainDataTypesRecord;
	}

	public void setMainDataTypesRecord(CalorieRecord mainDataTypesRecord) {
		this.mainDataTypesRecord = mainDataTypesRecord;
	}

	@Override
	public String toString() {
		// String concatenation renders a null record as "null" instead of throwing.
		return "MainDatasCaloriesVo{" +
				"mainDataTypesRecord=" + mainDataTypesRecord +
				'}';
	}
}
