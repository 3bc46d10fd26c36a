/*
 * Carries optional filter criteria as a mutable, serializable bean with plain accessors only, and
 * its fields are null until set. It keeps both damageTypeId and damageTypeIdNotEqual, so a caller
 * can state a match and an exclusion on the same kind of value. Nothing here stops both fields
 * from holding the same string.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VehicleWithDamageWithoutClaimsOpenFilterDTO implements Serializable {

    private List<Integer> countriesId;
    /**
     * damageTypeId and damageTypeIdNotEqual are independent fields, so setting one does not clear
     * the other.
     */
    private String        damageTypeId;
    private String        damageTypeIdNotEqual;
    /**
     * dateStart and dateEnd form a range with no order check between them.
     */
    private Date          dateEnd;
    private Date          dateStart;
    private List<Long>    locationsId;
    /**
     * Only a single vehicleId is held here, with no list form, unlike TrackingTripFilterDTO.
     */
    private String        vehicleId;

    public List<Integer> getCountriesId() {
        return this.countriesId;
    }

    public String getDamageTypeId() {
        return this.damageTypeId;
    }

    public String getDamageTypeIdNotEqual() {
        return this.damageTypeIdNotEqual;
    }

    public Date getDateEnd() {
        return this.dateEnd;
    }

    public Date getDateStart() {
        return this.dateStart;
    }

    public List<Long> getLocationsId() {
        return this.locationsId;
    }

    public String getVehicleId() {
        return this.vehicleId;
    }

    /**
     * Setters store the argument reference directly, so a later change to the caller's list shows
     * through getCountriesId.
     */
    public void setCountriesId(final List<Integer> countriesId) {
        this.countriesId = countriesId;
    }

    public void setDamageTypeId(final String damageTypeId) {
        this.damageTypeId = damageTypeId;
    }

    public void setDamageTypeIdNotEqual(final String damageTypeIdNotEqual) {
        this.damageTypeIdNotEqual = damageTypeIdNotEqual;
    }

    public void setDateEnd(final Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDateStart(final Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setLocationsId(final List<Long> locationsId) {
        this.locationsId = locationsId;
    }

    public void setVehicleId(final String vehicleId) {
        this.vehicleId = vehicleId;
    }

}
