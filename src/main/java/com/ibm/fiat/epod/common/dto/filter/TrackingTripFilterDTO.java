/*
 * Carries optional search criteria as a mutable, serializable bean. It mixes single-valued ids and
 * strings with list-valued ids, so a lookup can be narrowed by one value or by several. Fields are
 * read and written only through plain accessors with no validation, defaults or derived values, so
 * an unset field is null. Lists and Dates go in and out by reference and stay shared with whoever
 * set or read them.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.ClaimStatusEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TrackingTripFilterDTO implements Serializable {

    /**
     * The claimItem ids are independent boxed Integers. Nothing here ties a flow task id to its
     * flow id, so any combination can be set, including a task with no flow.
     */
    private Integer          claimItemClassificationId;
    private Integer          claimItemFlowId;
    private Integer          claimItemFlowTaskId;
    private Integer          claimItemNatureId;
    private Integer          claimItemStatusId;
    /**
     * Countries are keyed by Integer and locations by Long, the same typing the other filter
     * classes in this package use.
     */
    private List<Integer>    countriesId;
    /**
     * damagePartId and damageTypeId are Strings while damageSeverityId is an Integer, so callers
     * must supply each in its own type; nothing is parsed or trimmed here.
     */
    private String           damagePartId;
    private String           damagePosition;
    private Integer          damageSeverityId;
    private String           damageTypeId;
    /**
     * dateStart and dateEnd are separate Date references with no order check between them.
     */
    private Date             dateEnd;
    private Date             dateStart;
    /**
     * id is a Long and number is a String; both are single-valued and set independently of the
     * list filters.
     */
    private Long             id;
    private List<Long>       locationsId;
    private String           number;
    private Integer          sectorCreatedId;
    /**
     * status holds at most one ClaimStatusEnum constant, and it is null when unset.
     */
    private ClaimStatusEnum  status;
    /**
     * vehicleId and vehiclesId coexist: the single id and the list are set independently, neither
     * overwrites the other, and a caller may set both.
     */
    private String           vehicleId;
    private List<String>     vehiclesId;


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

    /**
     * Each setter replaces its field with the argument as given, null included, and has no other
     * effect.
     */
    public void setClaimItemClassificationId(final Integer claimItemClassificationId) {
        this.claimItemClassificationId = claimItemClassificationId;
    }

    public void setClaimItemFlowId(final Integer claimItemFlowId) {
        this.claimItemFlowId = claimItemFlowId;
    }

    public void setClaimItemFlowTaskId(final Integer claimItemFlowTaskId) {
        this.claimItemFlowTaskId = claimItemFlowTaskId;
    }

    public void setClaimItemNatureId(final Integer claimItemNatureId) {
        this.claimItemNatureId = claimItemNatureId;
    }

    public void setClaimItemStatusId(final Integer claimItemStatusId) {
        this.claimItemStatusId = claimItemStatusId;
    }

    public void setCountriesId(final List<Integer> countriesId) {
        this.countriesId = countriesId;
    }

    public void setDamagePartId(final String damagePartId) {
        this.damagePartId = damagePartId;
    }

    public void setDamagePosition(final String damagePosition) {
        this.damagePosition = damagePosition;
    }

    public void setDamageSeverityId(final Integer damageSeverityId) {
        this.damageSeverityId = damageSeverityId;
    }

    public void setDamageTypeId(final String damageTypeId) {
        this.damageTypeId = damageTypeId;
    }

    public void setDateEnd(final Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDateStart(final Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setLocationsId(final List<Long> locationsId) {
        this.locationsId = locationsId;
    }

    public void setNumber(final String number) {
        this.number = number;
    }

    public void setSectorCreatedId(final Integer sectorCreatedId) {
        this.sectorCreatedId = sectorCreatedId;
    }

    public void setStatus(final ClaimStatusEnum status) {
        this.status = status;
    }

    public void setVehicleId(final String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehiclesId(final List<String> vehiclesId) {
        this.vehiclesId = vehiclesId;
    }

}
