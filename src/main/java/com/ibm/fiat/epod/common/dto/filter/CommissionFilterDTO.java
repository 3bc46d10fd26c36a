/*
 * Holds id lists, a date range, an id and a CommissionStatusEnum status behind bean get/set pairs,
 * all nullable. The explicit no-argument constructor sets nothing, so every field starts null.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.CommissionStatusEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CommissionFilterDTO implements Serializable {
	private Long id;
	
	private List<String> vehiclesId;
	
	private Date dateStart;
	
	private Date dateEnd;
		
	private CommissionStatusEnum status;
	
	private List<Integer> countriesId;
	
	private List<Long> locationsId;
	
	/**
	 * This is a list, so several created-by sectors can be given at once. A null list and an empty
	 * list are both possible, and nothing in this class tells them apart or converts one into the
	 * other.
	 */
	private List<Integer> sectorsCreatedId;
	
	private List<Integer> usersId;
	
	/**
	 * Because this constructor is declared explicitly, adding another constructor will not remove
	 * the no-argument form, which reflective bean creation needs.
	 */
	public CommissionFilterDTO() {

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

	public Long getId() {
		return id;
	}

	public List<Long> getLocationsId() {
		return locationsId;
	}

	public List<Integer> getSectorsCreatedId() {
		return sectorsCreatedId;
	}

	public CommissionStatusEnum getStatus() {
		return status;
	}
	
	public List<Integer> getUsersId() {
		return usersId;
	}

	public List<String> getVehiclesId() {
		return vehiclesId;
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

	public void setSectorsCreatedId(List<Integer> sectorsCreatedId) {
		this.sectorsCreatedId = sectorsCreatedId;
	}

	public void setStatus(CommissionStatusEnum status) {
		this.status = status;
	}

	public void setUsersId(List<Integer> usersId) {
		this.usersId = usersId;
	}

	public void setVehiclesId(List<String> vehiclesId) {
		this.vehiclesId = vehiclesId;
	}
	
}
