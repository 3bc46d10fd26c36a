/*
 * Links one vehicle to one damage tracking entry with a note, holding each side both as a full DTO
 * and as a bare id. The object and id fields are set separately and never synced, so setVehicle
 * leaves vehicleId unchanged, and the reverse also holds.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

public class VehicleDamageTrackingHistoryDTO extends DTOBase {

	private Long id;
	private VehicleDTO vehicle;
	private DamageTrackingDTO damageTracking;
	/**
	 * A String to match VehicleDTO's String id, while damageTrackingId is a Long.
	 */
	private String vehicleId;
	private Long damageTrackingId;
	private String note;

	public VehicleDamageTrackingHistoryDTO() {
	}

	public DamageTrackingDTO getDamageTracking() {
		return damageTracking;
	}

	public Long getDamageTrackingId() {
		return damageTrackingId;
	}

	@Override
	public Long getId() {
		return id;
	}

	public String getNote() {
		return note;
	}

	public VehicleDTO getVehicle() {
		return vehicle;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setDamageTracking(DamageTrackingDTO damageTracking) {
		this.damageTracking = damageTracking;
	}

	public void setDamageTrackingId(Long damageTrackingId) {
		this.damageTrackingId = damageTrackingId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setVehicle(VehicleDTO vehicle) {
		this.vehicle = vehicle;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
