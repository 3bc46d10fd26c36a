/*
 * Holds six independent values, two of them id lists and four single values, behind get/set pairs
 * that follow the JavaBean naming pattern. No constructor or initializer sets a field, so each one
 * is null until its setter runs. Nothing checks the values or links them to one another.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.List;

public class ClaimRepairValueFilterDTO implements Serializable{
	/**
	 * Setters keep the list reference they are given rather than a copy, so later edits the caller
	 * makes to that list show through the matching getter.
	 */
	private List<Integer> countriesId;
	private String model;
	private String damagePartId;
	private String damageTypeId;
	private Integer damageSeverityId;
	private List<Long> locationsId;
	
	public List<Integer> getCountriesId() {
		return countriesId;
	}
	public String getDamagePartId() {
		return damagePartId;
	}
	public Integer getDamageSeverityId() {
		return damageSeverityId;
	}
	public String getDamageTypeId() {
		return damageTypeId;
	}
	public List<Long> getLocationsId() {
		return locationsId;
	}
	public String getModel() {
		return model;
	}
	public void setCountriesId(List<Integer> countriesId) {
		this.countriesId = countriesId;
	}
	public void setDamagePartId(String damagePartId) {
		this.damagePartId = damagePartId;
	}
	public void setDamageSeverityId(Integer damageSeverityId) {
		this.damageSeverityId = damageSeverityId;
	}
	public void setDamageTypeId(String damageTypeId) {
		this.damageTypeId = damageTypeId;
	}
	public void setLocationsId(List<Long> locationsId) {
		this.locationsId = locationsId;
	}
	public void setModel(String model) {
		this.model = model;
	}
	

}
