/*
 * Holds country and location id lists, a Date range and a list of vehicle ids, the same fields and
 * types as AuditYardReportFilterDTO. The two classes share no supertype, so one cannot be passed
 * where the other is expected.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AuditTargetReportFilterDTO implements Serializable {

    private List<Integer> countriesId;
    /**
     * Dates can be changed after creation and are kept by reference; start and end are not checked
     * against each other.
     */
    private Date dateEnd;
    private Date dateStart;
    private List<Long> locationsId;
    /**
     * Stored as the caller's list; null and empty stay distinct.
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

    public List<Long> getLocationsId() {
        return this.locationsId;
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

    public void setLocationsId(List<Long> locationsId) {
        this.locationsId = locationsId;
    }

    public void setVehiclesId(List<String> vehiclesId) {
        this.vehiclesId = vehiclesId;
    }

}
