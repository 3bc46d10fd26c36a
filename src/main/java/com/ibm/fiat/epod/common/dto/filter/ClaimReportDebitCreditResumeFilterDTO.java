/*
 * Holds two id lists, one date, one sector id and a ClaimStatusEnum status behind bean get/set
 * pairs. Every field starts null, and each setter stores its argument as given, with no checks.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.ClaimStatusEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ClaimReportDebitCreditResumeFilterDTO implements Serializable{
	private List<Integer> countriesId;
	private List<Long> locationsId;
	/**
	 * This is a single Date, not a start and end pair. The getter returns the stored instance, so
	 * calling setTime on it changes this object's value too.
	 */
	private Date payrollDate;
	private Integer sectorId;
	private ClaimStatusEnum status;
	
	public List<Integer> getCountriesId() {
		return countriesId;
	}
	public List<Long> getLocationsId() {
		return locationsId;
	}
	public Date getPayrollDate() {
		return payrollDate;
	}
	public Integer getSectorId() {
		return sectorId;
	}
	public ClaimStatusEnum getStatus() {
		return status;
	}
	public void setCountriesId(List<Integer> countriesId) {
		this.countriesId = countriesId;
	}
	public void setLocationsId(List<Long> locationsId) {
		this.locationsId = locationsId;
	}
	public void setPayrollDate(Date payrollDate) {
		this.payrollDate = payrollDate;
	}
	public void setSectorId(Integer sectorId) {
		this.sectorId = sectorId;
	}
	public void setStatus(ClaimStatusEnum status) {
		this.status = status;
	}

}
