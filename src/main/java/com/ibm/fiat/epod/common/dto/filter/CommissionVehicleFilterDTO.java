/*
 * Holds nullable selection values behind bean get/set pairs, including a three-state Boolean, a
 * commission id and a date range. The no-argument constructor sets nothing, so each field starts
 * null.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CommissionVehicleFilterDTO implements Serializable {
	private Long id;
	
	private List<String> vehiclesId;
	
	private Date dateStart;
	
	private Date dateEnd;
	
	/**
	 * A boxed Boolean has three states: true, false, and null when never set. Unboxing a null into
	 * a boolean throws NullPointerException.
	 */
	private Boolean hasCommission;

	private List<Integer> countriesId;
	
	private List<Long> locationsId;
	
	/**
	 * id and commissionId are two distinct Long fields, and each is changed only by its own
	 * setter.
	 */
	private Long commissionId;
	
	public CommissionVehicleFilterDTO() {
		
	}

	public Long getCommissionId() {
		return commissionId;
	}

	public List<Integer> getCountriesId() {
		return countriesId;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public Boolean getHasCommission() {
		return hasCommission;
	}

	public Long getId() {
		return id;
	}

	public List<Long> getLocationsId() {
		return locationsId;
	}

	public List<String> getVehiclesId() {
		return vehiclesId;
	}

	public void setCommissionId(Long commissionId) {
		this.commissionId = commissionId;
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

	public void setHasCommission(Boolean hasCommission) {
		this.hasCommission = hasCommission;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLocationsId(List<Long> locationsId) {
		this.locationsId = locationsId;
	}

	public void setVehiclesId(List<String> vehiclesId) {
		this.vehiclesId = vehiclesId;
	}
	
}
