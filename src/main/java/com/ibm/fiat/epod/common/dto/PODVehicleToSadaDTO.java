/*
 * Carries a flat set of one vehicle's POD data: vehicle id, delivery flag, note, time, a
 * damage-tracking id, the validator's username and origem. It has no nested DTOs, so every link is
 * a plain id or text.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.util.Date;

public class PODVehicleToSadaDTO extends DTOBase {

	/**
	 * Only the damage-tracking id is kept here, not the nested DamageTrackingDTO or the service id
	 * that PODVehicleDTO also carries.
	 */
	private Long damageTrackingId;
	private Boolean delivered;
	private Long id;
	private String note;
	private Date occurredWhen;
	private String origem;
	private String validatorUsername;
	private String vehicleId;

	public PODVehicleToSadaDTO() {
		super();
	}

	public Long getDamageTrackingId() {
		return damageTrackingId;
	}

	public Boolean getDelivered() {
		return delivered;
	}

	/**
	 * Overrides the getId declared in DTOBase's type hierarchy, returning this record's own Long
	 * id.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public String getNote() {
		return note;
	}

	public Date getOccurredWhen() {
		return occurredWhen;
	}

	public String getOrigem() {
		return origem;
	}

	public String getValidatorUsername() {
		return validatorUsername;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setDamageTrackingId(Long damageTrackingId) {
		this.damageTrackingId = damageTrackingId;
	}

	public void setDelivered(Boolean delivered) {
		this.delivered = delivered;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOccurredWhen(Date occurredWhen) {
		this.occurredWhen = occurredWhen;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	public void setValidatorUsername(String validatorUsername) {
		this.validatorUsername = validatorUsername;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
