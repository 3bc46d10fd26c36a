/*
 * Holds checklist search criteria: a Date range and lists of location, sector and vehicle ids, all
 * through plain accessors with no checks.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ChecklistVehicleFilterDTO implements Serializable {

    /**
     * No countriesId field, unlike the audit filters. The Date range is not validated.
     */
    private Date dateEnd;
    private Date dateStart;
    private List<Long> locationsId;
    /**
     * A list of sector ids, where AuditFilterDTO and ClaimFilterDTO hold a single sectorCreatedId.
     */
    private List<Integer> sectorsCreatedId;
    /**
     * Lists are kept by reference, and null stays distinct from empty.
     */
    private List<String> vehiclesId;

    public Date getDateEnd() {
        return this.dateEnd;
    }

    public Date getDateStart() {
        return this.dateStart;
    }

    public List<Long> getLocationsId() {
        return this.locationsId;
    }

    public List<Integer> getSectorsCreatedId() {
        return this.sectorsCreatedId;
    }

    public List<String> getVehiclesId() {
        return this.vehiclesId;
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

    public void setSectorsCreatedId(List<Integer> sectorsCreatedId) {
        this.sectorsCreatedId = sectorsCreatedId;
    }

    public void setVehiclesId(List<String> vehiclesId) {
        this.vehiclesId = vehiclesId;
    }

}
