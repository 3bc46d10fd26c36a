/*
 * Carries one vehicle entry of a POD: the vehicle id, whether it was delivered, an issue reason, a
 * note, the time, images, and flags for an extra vehicle and for sending to commission. Checklist
 * and damage-tracking data are each held three ways: as a nested DTO, a Long id and a Long service
 * id. podId holds a POD id as a separate Long. Nothing here keeps these forms consistent or fills
 * one from another, so callers set each field they need.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;
import com.ibm.fiat.epod.common.enums.IssueReasonEnum;

import java.util.Date;
import java.util.LinkedHashSet;

public class PODVehicleDTO extends DTOBase {

	private ChecklistVehicleDTO checklistVehicle;
	private Long checklistVehicleId;
	private Long checklistVehicleServiceId;
	private DamageTrackingDTO damageTracking;
	private Long damageTrackingId;
	private Long damageTrackingServiceId;
	/**
	 * delivered, sendToCommission and vehicleExtra are Boolean wrappers, so null is possible, and
	 * unboxing an unset one throws NullPointerException.
	 */
	private Boolean delivered;
	private Long id;
	/**
	 * Null unless set, and a switch on a null enum throws NullPointerException, so check for null
	 * first.
	 */
	private IssueReasonEnum issueReason;
	private String note;
	private Date occurredWhen;
	private Long podId;
	/**
	 * Images sit in a LinkedHashSet, which keeps insertion order and drops an element equal to one
	 * already present, judged by ImageDTO's equals. The getter returns this same set, not a copy.
	 */
	private LinkedHashSet<ImageDTO> podVehicleImages;
	private Boolean sendToCommission;
	/**
	 * A String, matching the type of PODSaveResponseDTO's shippingServiceId rather than a numeric
	 * id.
	 */
	private String shippingServiceId;
	private Boolean vehicleExtra;
	private String vehicleId;

	public PODVehicleDTO() {
		super();
	}

	public ChecklistVehicleDTO getChecklistVehicle() {
		return checklistVehicle;
	}

	public Long getChecklistVehicleId() {
		return checklistVehicleId;
	}
	
	public Long getChecklistVehicleServiceId() {
		return checklistVehicleServiceId;
	}

	public DamageTrackingDTO getDamageTracking() {
		return damageTracking;
	}

	public Long getDamageTrackingId() {
		return damageTrackingId;
	}
	
	public Long getDamageTrackingServiceId() {
		return damageTrackingServiceId;
	}

	public Boolean getDelivered() {
		return delivered;
	}

	@Override
	public Long getId() {
		return id;
	}

	public IssueReasonEnum getIssueReason() {
		return issueReason;
	}

	public String getNote() {
		return note;
	}

	public Date getOccurredWhen() {
		return occurredWhen;
	}

	public Long getPodId() {
		return podId;
	}

	public LinkedHashSet<ImageDTO> getPodVehicleImages() {
		return podVehicleImages;
	}

	public Boolean getSendToCommission() {
		return sendToCommission;
	}

	public String getShippingServiceId() {
		return shippingServiceId;
	}

	public Boolean getVehicleExtra() {
		return vehicleExtra;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setChecklistVehicle(ChecklistVehicleDTO checklistVehicle) {
		this.checklistVehicle = checklistVehicle;
	}

	public void setChecklistVehicleId(Long checklistVehicleId) {
		this.checklistVehicleId = checklistVehicleId;
	}

	public void setChecklistVehicleServiceId(Long checklistVehicleServiceId) {
		this.checklistVehicleServiceId = checklistVehicleServiceId;
	}

	public void setDamageTracking(DamageTrackingDTO damageTracking) {
		this.damageTracking = damageTracking;
	}

	public void setDamageTrackingId(Long damageTrackingId) {
		this.damageTrackingId = damageTrackingId;
	}

	public void setDamageTrackingServiceId(Long damageTrackingServiceId) {
		this.damageTrackingServiceId = damageTrackingServiceId;
	}

	public void setDelivered(Boolean delivered) {
		this.delivered = delivered;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIssueReason(IssueReasonEnum issueReason) {
		this.issueReason = issueReason;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOccurredWhen(Date occurredWhen) {
		this.occurredWhen = occurredWhen;
	}

	public void setPodId(Long podId) {
		this.podId = podId;
	}

	public void setPodVehicleImages(LinkedHashSet<ImageDTO> podVehicleImages) {
		this.podVehicleImages = podVehicleImages;
	}

	public void setSendToCommission(Boolean sendToCommission) {
		this.sendToCommission = sendToCommission;
	}

	public void setShippingServiceId(String shippingServiceId) {
		this.shippingServiceId = shippingServiceId;
	}

	public void setVehicleExtra(Boolean vehicleExtra) {
		this.vehicleExtra = vehicleExtra;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
