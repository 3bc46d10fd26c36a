/*
 * Records what happened to a vehicle in a commission, added, removed or sustained, each with an
 * English description and a label message key.
 */
package com.ibm.fiat.epod.common.enums;

public enum CommissionVehicleActionEnum {
	
	ADDED("Added", "commission_vehicle_action_added"),
	REMOVED("Removed draft", "commission_vehicle_action_removed"),
	SUSTAINED("Sustained", "commission_vehicle_action_sustained");
	
	/**
	 * No numeric id exists; constants are identified by name only.
	 */
	private String description;
	private String keyInternationalization;
	
	private CommissionVehicleActionEnum(String description, String keyInternationalization) {
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getKeyInternationalization() {
		return keyInternationalization;
	}

}
