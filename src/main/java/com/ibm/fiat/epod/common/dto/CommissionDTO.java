/*
 * Holds one commission record as mutable properties: its date, status, sector, user, country,
 * coordinates, note, location and ordered sets of signatures and vehicles.
 * numberOfCommissionVehicles is a separate field that nothing here derives from
 * commissionVehicles, so the count and the set can disagree.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;
import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashSet;

public class CommissionDTO extends DTOBase {

    /**
     * LinkedHashSet keeps insertion order and drops elements equal by equals and hashCode; the
     * getters return the stored sets themselves, so caller edits change this DTO.
     */
    private LinkedHashSet<CommissionSignatureDTO> commissionSignatures;
    private LinkedHashSet<CommissionVehicleDTO> commissionVehicles;
    private Integer countryId;
    private Date dateOfCommission;
    private Long id;
    private Integer sectorId;
    private Integer userId;
    /**
     * BigDecimal keeps the coordinates' decimal digits exactly, without the rounding a double
     * would add.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    private Date occurredWhen;
    /**
     * The embedded LocationDTO and locationId are independent fields; setting one leaves the other
     * as it was.
     */
    private LocationDTO location;
    private String note;
    private Long locationId;
    private CommissionStatusEnum status;
    private Integer numberOfCommissionVehicles;

    public LinkedHashSet<CommissionSignatureDTO> getCommissionSignatures() {
        return commissionSignatures;
    }

    public LinkedHashSet<CommissionVehicleDTO> getCommissionVehicles() {
        return commissionVehicles;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public Date getDateOfCommission() {
        return dateOfCommission;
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

    public LocationDTO getLocation() {
        return location;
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

    public Integer getNumberOfCommissionVehicles() {
        return numberOfCommissionVehicles;
    }

    public Date getOccurredWhen() {
        return occurredWhen;
    }

    public Integer getSectorId() {
        return sectorId;
    }

    public CommissionStatusEnum getStatus() {
        return status;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setCommissionSignatures(LinkedHashSet<CommissionSignatureDTO> commissionSignatures) {
        this.commissionSignatures = commissionSignatures;
    }

    public void setCommissionVehicles(LinkedHashSet<CommissionVehicleDTO> commissionVehicles) {
        this.commissionVehicles = commissionVehicles;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    /**
     * Stores the caller's Date object itself, so later changes to it change this commission's
     * date.
     */
    public void setDateOfCommission(Date dateOfCommission) {
        this.dateOfCommission = dateOfCommission;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public void setLocation(LocationDTO location) {
        this.location = location;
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

    public void setNumberOfCommissionVehicles(Integer numberOfCommissionVehicles) {
        this.numberOfCommissionVehicles = numberOfCommissionVehicles;
    }

    public void setOccurredWhen(Date occurredWhen) {
        this.occurredWhen = occurredWhen;
    }

    public void setSectorId(Integer sectorId) {
        this.sectorId = sectorId;
    }

    public void setStatus(CommissionStatusEnum status) {
        this.status = status;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
