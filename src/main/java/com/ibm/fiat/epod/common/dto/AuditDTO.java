/*
 * Holds one audit record as mutable properties with plain getters and setters and no logic of its
 * own. It records where and when the audit happened, who and which sector created it, its
 * AuditTypeEnum type, some load checks, and the ordered set of AuditVehicleDTO lines that belong
 * to it. Every field is a reference type that starts as null, so an unset value stays
 * distinguishable from zero or false.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;
import com.ibm.fiat.epod.common.enums.AuditTypeEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashSet;

public class AuditDTO extends DTOBase {

    /**
     * A LinkedHashSet keeps vehicles in insertion order and drops an element equal, by its equals
     * and hashCode, to one already present; null until set.
     */
    private LinkedHashSet<AuditVehicleDTO> auditVehicles;
    private Boolean completed;
    private Integer countryId;
    private String frota;
    private Long id;
    private Integer sectorCreatedId;
    private Integer userCreatedId;
    /**
     * BigDecimal keeps the coordinates' decimal digits exactly, without the binary rounding a
     * double would introduce.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    /**
     * Date is mutable and its getter returns this same object, so a caller that changes it changes
     * this audit's time.
     */
    private Date occurredWhen;
    private String note;
    private String travel;
    private Long locationId;
    private AuditTypeEnum type;
    private BigDecimal freightHeight;
    private Boolean loadComposition;
    private Integer strapsPoorCondition;

    public LinkedHashSet<AuditVehicleDTO> getAuditVehicles() {
        return auditVehicles;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public BigDecimal getFreightHeight() {
        return freightHeight;
    }

    public String getFrota() {
        return frota;
    }

    /**
     * Overrides a getId declared by a supertype, returning the Long id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public Boolean getLoadComposition() {
        return loadComposition;
    }

    public Long getLocationId() {
        return locationId;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public String getNote() {
        return note;
    }

    public Date getOccurredWhen() {
        return occurredWhen;
    }

    public Integer getSectorCreatedId() {
        return sectorCreatedId;
    }

    public Integer getStrapsPoorCondition() {
        return strapsPoorCondition;
    }

    public String getTravel() {
        return travel;
    }

    public AuditTypeEnum getType() {
        return type;
    }

    public Integer getUserCreatedId() {
        return userCreatedId;
    }

    /**
     * Stores the caller's own set, not a copy, so later changes to that set show in this DTO.
     */
    public void setAuditVehicles(LinkedHashSet<AuditVehicleDTO> auditVehicles) {
        this.auditVehicles = auditVehicles;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public void setFreightHeight(BigDecimal freightHeight) {
        this.freightHeight = freightHeight;
    }

    public void setFrota(String frota) {
        this.frota = frota;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public void setLoadComposition(Boolean loadComposition) {
        this.loadComposition = loadComposition;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOccurredWhen(Date occurredWhen) {
        this.occurredWhen = occurredWhen;
    }

    public void setSectorCreatedId(Integer sectorCreatedId) {
        this.sectorCreatedId = sectorCreatedId;
    }

    public void setStrapsPoorCondition(Integer strapsPoorCondition) {
        this.strapsPoorCondition = strapsPoorCondition;
    }

    public void setTravel(String travel) {
        this.travel = travel;
    }

    public void setType(AuditTypeEnum type) {
        this.type = type;
    }

    public void setUserCreatedId(Integer userCreatedId) {
        this.userCreatedId = userCreatedId;
    }
}
