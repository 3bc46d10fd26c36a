/*
 * Holds report criteria: country and location id lists, a Date range, frota and travel as single
 * Strings, and a list of vehicle ids. All values pass through plain accessors with no checks.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AuditShippingReportFilterDTO implements Serializable {

    /**
     * Lists are stored as passed, so null and an empty list stay distinct values.
     */
    private List<Integer> countriesId;
    private Date dateEnd;
    private Date dateStart;
    /**
     * frota and travel are the only fields not found in the yard and target report filters, which
     * otherwise have the same fields and types.
     */
    private String frota;
    private List<Long> locationsId;
    private String travel;
    /**
     * A list of String ids, unlike the single vehicleId in AuditFilterDTO.
     */
    private List<String> vehiclesId;

    public List<Integer> getCountriesId() {
        return this.countriesId;
    }

    public Date getDateEnd() {
        return this.dateEnd;
    }

    public Date getDateStart() {
        return this.dateStart;
    }

    public String getFrota() {
        return this.frota;
    }

    public List<Long> getLocationsId() {
        return this.locationsId;
    }

    public String getTravel() {
        return this.travel;
    }

    public List<String> getVehiclesId() {
        return this.vehiclesId;
    }

    public void setCountriesId(List<Integer> countriesId) {
        this.countriesId = countriesId;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setFrota(String frota) {
        this.frota = frota;
    }

    public void setLocationsId(List<Long> locationsId) {
        this.locationsId = locationsId;
    }

    public void setTravel(String travel) {
        this.travel = travel;
    }

    public void setVehiclesId(List<String> vehiclesId) {
        this.vehiclesId = vehiclesId;
    }

}
