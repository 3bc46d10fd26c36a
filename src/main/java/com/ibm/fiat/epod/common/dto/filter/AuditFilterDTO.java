/*
 * Holds optional audit search criteria: country and location id lists, a start and end Date, a
 * single id, a sector id, an AuditTypeEnum type and a vehicle id. It only stores values, and does
 * nothing itself with null or empty criteria.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.AuditTypeEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AuditFilterDTO implements Serializable {

    /**
     * Country ids are Integer but location ids are Long, so passing one list to the other's setter
     * fails at compile time instead of mismatching silently.
     */
    private List<Integer> countriesId;
    /**
     * dateStart and dateEnd are never compared, so a start later than the end is stored as given.
     * Both are Date objects held by reference.
     */
    private Date dateEnd;
    private Date dateStart;
    private Long id;
    private List<Long> locationsId;
    /**
     * A single Integer, whereas ChecklistVehicleFilterDTO holds a list of sector ids.
     */
    private Integer sectorCreatedId;
    private AuditTypeEnum type;
    private String vehicleId;

    public List<Integer> getCountriesId() {
        return this.countriesId;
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

    public Integer getSectorCreatedId() {
        return this.sectorCreatedId;
    }

    public AuditTypeEnum getType() {
        return this.type;
    }

    public String getVehicleId() {
        return this.vehicleId;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocationsId(List<Long> locationsId) {
        this.locationsId = locationsId;
    }

    public void setSectorCreatedId(Integer sectorCreatedId) {
        this.sectorCreatedId = sectorCreatedId;
    }

    public void setType(AuditTypeEnum type) {
        this.type = type;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

}
