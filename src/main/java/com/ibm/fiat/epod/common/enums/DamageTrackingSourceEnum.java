/*
 * Origins of a damage record, each paired with a lowercase string value; nothing here maps a value
 * back to a constant.
 */
package com.ibm.fiat.epod.common.enums;

public enum DamageTrackingSourceEnum {
	AUDIT("audit"),
	COMMISSION("commission"),
	DAMAGE_TRACKING("damageTracking"),
	POD("pod"),
	UNDEFINED("undefined")
	;
	private String value;

	private DamageTrackingSourceEnum(String value){
		this.value = value;
	}

	public String getValue(){
		return value;
	}
}
