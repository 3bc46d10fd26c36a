/*
 * Holds broadcast search criteria, each a single value: ids for the claim, the damage tracking,
 * the pod and the record itself, a shipping code, a vehicle id, a Date range, and
 * BroadcastStatusEnum and BroadcastTypeEnum values. Unlike the audit filters it has no list
 * fields, so each criterion carries at most one value.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.BroadcastStatusEnum;
import com.ibm.fiat.epod.common.enums.BroadcastTypeEnum;

import java.io.Serializable;
import java.util.Date;

public class BroadcastFilterDTO implements Serializable {

    /**
     * Boxed Long ids, so null is distinct from 0 and starts as the value of every id.
     */
    private Long claimId;
    private Long damageTrackingId;
    /**
     * dateStart and dateEnd are independent Date references with no ordering check.
     */
    private Date dateEnd;
    private Date dateStart;
    private Long id;
    private Long podId;
    /**
     * shippingCode and vehicleId are stored as given, with no trimming or case handling.
     */
    private String shippingCode;
    /**
     * Enum fields start null, so an unset status or type is distinct from every enum constant.
     */
    private BroadcastStatusEnum status;
    private BroadcastTypeEnum type;
    private String vehicleId;

    public Long getClaimId() {
        return this.claimId;
    }

    public Long getDamageTrackingId() {
        return this.damageTrackingId;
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

    public Long getPodId() {
        return this.podId;
    }

    public String getShippingCode() {
        return this.shippingCode;
    }

    public BroadcastStatusEnum getStatus() {
        return this.status;
    }

    public BroadcastTypeEnum getType() {
        return this.type;
    }

    public String getVehicleId() {
        return this.vehicleId;
    }

    public void setClaimId(Long claimId) {
        this.claimId = claimId;
    }

    public void setDamageTrackingId(Long damageTrackingId) {
        this.damageTrackingId = damageTrackingId;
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

    public void setPodId(Long podId) {
        this.podId = podId;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public void setStatus(BroadcastStatusEnum status) {
        this.status = status;
    }

    public void setType(BroadcastTypeEnum type) {
        this.type = type;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

}
