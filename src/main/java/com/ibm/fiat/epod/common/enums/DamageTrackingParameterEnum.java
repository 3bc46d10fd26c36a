/*
 * Four detail levels numbered 1 to 4; each constant's name adds one more field: part, then type,
 * position and severity.
 */
package com.ibm.fiat.epod.common.enums;

public enum DamageTrackingParameterEnum {
	DAMAGE_PART(1),
	DAMAGE_PART_TYPE(2),
	DAMAGE_PART_TYPE_POSITION(3),
	DAMAGE_PART_TYPE_POSITION_SEVERITY(4)
	;

	private Integer value;

	private DamageTrackingParameterEnum(Integer value){
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
