/*
 * Holds a mix of nullable single values and id lists behind bean get/set pairs, with the date
 * range given as two independent Date fields. The part and type ids are Strings while the severity
 * id is an Integer, so callers must pass each in its own type. No field has a default, and no
 * setter validates or copies its argument.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DamageTrackingFilterDTO implements Serializable {
	private Long id;
	
	private String damagePartId;
	
	private List<String> vehiclesId;
	
	private Date dateStart;
	
	private Date dateEnd;
	
	private String damageTypeId;
	
	private Integer damageSeverityId;
	
	/**
	 * This is free text rather than an id, so any string, including an empty one, is stored as
	 * given.
	 */
	private String damagePosition;
	
	/**
	 * A single sectorCreatedId and a list sectorsCreatedId are stored separately. Setting one
	 * leaves the other unchanged, so a caller may give both, even with different values.
	 */
	private Integer sectorCreatedId;
	
	private List<Integer> sectorsCreatedId;
	
	private List<Integer> countriesId;
	
	private List<Long> locationsId;

	public List<Integer> getCountriesId() {
		return countriesId;
	}

	public String getDamagePartId() {
		return damagePartId;
	}

	public String getDamagePosition() {
		return damagePosition;
	}

	public Integer getDamageSeverityId() {
		return damageSeverityId;
	}

	public String getDamageTypeId() {
		return damageTypeId;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public Long getId() {
		return id;
	}

	public List<Long> getLocationsId() {
		return locationsId;
	}

	public Integer getSectorCreatedId() {
		return sectorCreatedId;
	}

	public List<Integer> getSectorsCreatedId() {
		return sectorsCreatedId;
	}

	public List<String> getVehiclesId() {
		return vehiclesId;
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

	public void setSectorCreatedId(Integer sectorCreatedId) {
		this.sectorCreatedId = sectorCreatedId;
	}

	public void setSectorsCreatedId(List<Integer> sectorsCreatedId) {
		this.sectorsCreatedId = sectorsCreatedId;
	}

	public void setVehiclesId(List<String> vehiclesId) {
		this.vehiclesId = vehiclesId;
	}

	
}
