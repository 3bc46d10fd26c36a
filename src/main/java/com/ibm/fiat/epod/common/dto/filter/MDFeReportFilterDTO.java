/*
 * Holds a single keyCte string, a list of vehicle ids, lists of from and to location ids, and a
 * date range. All are nullable and reached through bean get/set pairs.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MDFeReportFilterDTO implements Serializable{
	/**
	 * This is a single String, not a list; both null and an empty string are stored as given.
	 */
	private String keyCte;
	private List<String> vehiclesId;
	private List<Long> fromLocationsId;
	private List<Long> toLocationsId;
	/**
	 * Start and end are independent fields, with no check on their order.
	 */
	private Date dateStart;
	private Date dateEnd;
	
	public Date getDateEnd() {
		return dateEnd;
	}
	public Date getDateStart() {
		return dateStart;
	}
	public List<Long> getFromLocationsId() {
		return fromLocationsId;
	}
	public String getKeyCte() {
		return keyCte;
	}
	public List<Long> getToLocationsId() {
		return toLocationsId;
	}
	public List<String> getVehiclesId() {
		return vehiclesId;
	}
	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}
	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}
	public void setFromLocationsId(List<Long> fromLocationsId) {
		this.fromLocationsId = fromLocationsId;
	}
	public void setKeyCte(String keyCte) {
		this.keyCte = keyCte;
	}
	public void setToLocationsId(List<Long> toLocationsId) {
		this.toLocationsId = toLocationsId;
	}
	public void setVehiclesId(List<String> vehiclesId) {
		this.vehiclesId = vehiclesId;
	}
	
	
	
}
