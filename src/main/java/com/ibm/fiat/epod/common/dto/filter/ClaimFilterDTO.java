/*
 * Holds claim search criteria. These are five Integer claim item ids, damage part, position,
 * severity and type, a Date range, country and location id lists, a claim id and number, a sector,
 * a ClaimStatusEnum status, and both a single vehicleId and a vehiclesId list. The class only
 * stores values; no field is required and none is checked against another.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.ClaimStatusEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ClaimFilterDTO implements Serializable {

    /**
     * Every claim item id is a boxed Integer, so null is distinct from 0.
     */
    private Integer claimItemClassificationId;
    private Integer claimItemFlowId;
    private Integer claimItemFlowTaskId;
    private Integer claimItemNatureId;
    /**
     * Kept separately from the status enum field; nothing keeps the two consistent.
     */
    private Integer claimItemStatusId;
    /**
     * countriesId is List<Integer> while locationsId is List<Long>, so the two lists cannot be
     * swapped at compile time.
     */
    private List<Integer> countriesId;
    /**
     * damagePartId and damageTypeId are Strings but damageSeverityId is an Integer, so the three
     * damage ids use different types.
     */
    private String damagePartId;
    private String damagePosition;
    private Integer damageSeverityId;
    private String damageTypeId;
    /**
     * dateStart and dateEnd are not compared here. A start later than the end is stored as given.
     */
    private Date dateEnd;
    private Date dateStart;
    private Long id;
    private List<Long> locationsId;
    /**
     * A String, not a number, so leading zeros and non-digit characters are kept as given.
     */
    private String number;
    private Integer sectorCreatedId;
    /**
     * Enum field that starts null and is separate from claimItemStatusId.
     */
    private ClaimStatusEnum status;
    /**
     * vehicleId and vehiclesId can both be set at once; this class neither merges them nor prefers
     * one over the other.
     */
    private String vehicleId;
    private List<String> vehiclesId;

    public Integer getClaimItemClassificationId() {
        return this.claimItemClassificationId;
    }

    public Integer getClaimItemFlowId() {
        return this.claimItemFlowId;
    }

    public Integer getClaimItemFlowTaskId() {
        return this.claimItemFlowTaskId;
    }

    public Integer getClaimItemNatureId() {
        return this.claimItemNatureId;
    }

    public Integer getClaimItemStatusId() {
        return this.claimItemStatusId;
    }

    public List<Integer> getCountriesId() {
        return this.countriesId;
    }

    public String getDamagePartId() {
        return this.damagePartId;
    }

    public String getDamagePosition() {
        return this.damagePosition;
    }

    public Integer getDamageSeverityId() {
        return this.damageSeverityId;
    }

    public String getDamageTypeId() {
        return this.damageTypeId;
    }

    public Date getDateEnd() {
        return this.dateEnd;
    }

    public Date getDateStart() {
        return this.dateStart;
    }

    public Long getId() {
        return this.id;
    }

    public List<Long> getLocationsId() {
        return this.locationsId;
    }

    public String getNumber() {
        return this.number;
    }

    public Integer getSectorCreatedId() {
        return this.sectorCreatedId;
    }

    public ClaimStatusEnum getStatus() {
        return this.status;
    }

    public String getVehicleId() {
        return this.vehicleId;
    }

    public List<String> getVehiclesId() {
        return this.vehiclesId;
    }

    public void setClaimItemClassificationId(Integer claimItemClassificationId) {
        this.claimItemClassificationId = claimItemClassificationId;
    }

    public void setClaimItemFlowId(Integer claimItemFlowId) {
        this.claimItemFlowId = claimItemFlowId;
    }

    public void setClaimItemFlowTaskId(Integer claimItemFlowTaskId) {
        this.claimItemFlowTaskId = claimItemFlowTaskId;
    }

    public void setClaimItemNatureId(Integer claimItemNatureId) {
        this.claimItemNatureId = claimItemNatureId;
    }

    public void setClaimItemStatusId(Integer claimItemStatusId) {
        this.claimItemStatusId = claimItemStatusId;
    }

    public void setCountriesId(List<Integer> countriesId) {
        this.countriesId = countriesId;
    }

    public void setDamagePartId(String damagePartId) {
        this.damagePartId = damagePartId;
    }

    public void setDamagePosition(String damagePosition) {
        this.damagePosition = damagePosition;
    }

    public void setDamageSeverityId(Integer damageSeverityId) {
        this.damageSeverityId = damageSeverityId;
    }

    public void setDamageTypeId(String damageTypeId) {
        this.damageTypeId = damageTypeId;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocationsId(List<Long> locationsId) {
        this.locationsId = locationsId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSectorCreatedId(Integer sectorCreatedId) {
        this.sectorCreatedId = sectorCreatedId;
    }

    public void setStatus(ClaimStatusEnum status) {
        this.status = status;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehiclesId(List<String> vehiclesId) {
        this.vehiclesId = vehiclesId;
    }

}
