/*
 * Photo categories attached to a vehicle record. Each has an int code from 1 to 6, a label, a
 * message key and a flag marking the photos that belong to damage tracking.
 */
package com.ibm.fiat.epod.common.enums;

public enum PhotoTypeEnum {

	FRONT_VEHICLE_IN_X (1, "Foto dianteira veículo em X", "photo_type_front_vehicle_in_x", false),
	REAR_VEHICLE_IN_X (2, "Foto traseira veículo em X", "photo_type_rear_vehicle_in_x", false),
	CHASSI	(3, "Foto chassi", "photo_type_chassi", false),
	KM	(4, "Foto KM", "photo_type_km", false),
	DAMAGE_PANORAMIC (5, "Foto avaria panorâmica", "photo_type_damage_panoramic", true),
	DAMAGE_DETAIL (6, "Foto avaria detalhada", "photo_type_damage_detail", true)
	;

	private int id;
	private String description;

	//Key para Internationalization
	private String keyInternationalization;

	/**
	 * True only for DAMAGE_PANORAMIC and DAMAGE_DETAIL; the other four are general vehicle shots.
	 */
	private boolean isDamageTrackingItem;

	private PhotoTypeEnum(int id, String description, String keyInternationalization, boolean isDamageTrackingItem){
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
		this.isDamageTrackingItem = isDamageTrackingItem;
	}

	/**
	 * Autoboxes the primitive int field into an Integer on return, so callers comparing two
	 * results should use equals.
	 */
	public Integer getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public boolean getIsDamageTrackingItem() {
		return isDamageTrackingItem;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}
}
