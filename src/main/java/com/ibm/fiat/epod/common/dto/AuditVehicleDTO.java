/*
 * Holds one vehicle line of an audit as mutable properties with plain getters and setters. It
 * refers by id fields to the parent audit, a checklist vehicle, a damage tracking and their
 * service records; every field starts null until set.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.util.Date;

public class AuditVehicleDTO extends DTOBase {

    private Long auditId;
    private Long checklistVehicleId;
    private Long checklistVehicleServiceId;
    private Long damageTrackingId;
    private Long damageTrackingServiceId;
    private Long id;
    private String note;
    private Date occurredWhen;
    /**
     * The vehicle key is a String, unlike the Long ids of the linked records.
     */
    private String vehicleId;

    public Long getAuditId() {
        return auditId;
    }

    public Long getChecklistVehicleId() {
        return checklistVehicleId;
    }

    public Long getChecklistVehicleServiceId() {
        return checklistVehicleServiceId;
    }

    public Long getDamageTrackingId() {
        return damageTrackingId;
    }

    public Long getDamageTrackingServiceId() {
        return damageTrackingServiceId;
    }

    /**
     * Overrides a getId declared by a supertype, returning the Long id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this DTO.
     */
    public Date getOccurredWhen() {
        return occurredWhen;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setAuditId(Long auditId) {
        this.auditId = auditId;
    }

    public void setChecklistVehicleId(Long checklistVehicleId) {
        this.checklistVehicleId = checklistVehicleId;
    }

    public void setChecklistVehicleServiceId(Long checklistVehicleServiceId) {
        this.checklistVehicleServiceId = checklistVehicleServiceId;
    }

    public void setDamageTrackingId(Long damageTrackingId) {
        this.damageTrackingId = damageTrackingId;
    }

    public void setDamageTrackingServiceId(Long damageTrackingServiceId) {
        this.damageTrackingServiceId = damageTrackingServiceId;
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

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
