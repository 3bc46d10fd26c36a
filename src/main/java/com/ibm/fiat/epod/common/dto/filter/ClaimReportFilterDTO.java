/*
 * Holds a set of nullable values behind bean get/set pairs, including start and end bounds for a
 * date and for a BigDecimal amount. Nothing ties either pair together: a start may be set without
 * an end, or may come after it. How open or reversed ranges are handled is left to whatever reads
 * the object. No serialVersionUID is declared, so Java derives the serialization id from the class
 * shape, and changing the fields stops earlier serialized instances from being read back.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.ClaimStatusEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ClaimReportFilterDTO implements Serializable{
	private Long id;
	
	private List<String> vehiclesId;
	
	/**
	 * dateStart and dateEnd are stored independently, and no check keeps dateStart at or before
	 * dateEnd.
	 */
	private Date dateStart;
	
	private Date dateEnd;
	
	/**
	 * BigDecimal keeps scale: 10 and 10.00 are unequal under equals but equal under compareTo.
	 * Code comparing these bounds must therefore use compareTo.
	 */
	private BigDecimal valueStart;
	
	private BigDecimal valueEnd;
		
	private ClaimStatusEnum status;
	
	private String number;
	
	private String damageTypeId;
	
	/**
	 * This is a single sector id, whereas the commission, damage tracking and report filters hold
	 * created-by sectors as a list.
	 */
	private Integer sectorCreatedId;
	
	private List<Integer> countriesId;
	
	private List<Long> locationsId;

	
	public List<Integer> getCountriesId() {
		return countriesId;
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

	public String getNumber() {
		return number;
	}

	public Integer getSectorCreatedId() {
		return sectorCreatedId;
	}

	public ClaimStatusEnum getStatus() {
		return status;
	}

	public BigDecimal getValueEnd() {
		return valueEnd;
	}

	public BigDecimal getValueStart() {
		return valueStart;
	}

	public List<String> getVehiclesId() {
		return vehiclesId;
	}

	public void setCountriesId(List<Integer> countriesId) {
		this.countriesId = countriesId;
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

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSectorCreatedId(Integer sectorCreatedId) {
		this.sectorCreatedId = sectorCreatedId;
	}

	public void setStatus(ClaimStatusEnum status) {
		this.status = status;
	}

	public void setValueEnd(BigDecimal valueEnd) {
		this.valueEnd = valueEnd;
	}

	public void setValueStart(BigDecimal valueStart) {
		this.valueStart = valueStart;
	}

	public void setVehiclesId(List<String> vehiclesId) {
		this.vehiclesId = vehiclesId;
	}

}
