/*
 * Holds the largest set of nullable values among these classes behind bean get/set pairs. These
 * are a date range, id lists for vehicles, from and to locations, countries and regions, several
 * single damage values, a Boolean, and users and sectors split into created and validator lists.
 * Nothing is validated, copied or defaulted, so every field is null until its setter runs and
 * keeps the exact reference it was given.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serializing an instance requires every list it holds to be a serializable implementation;
 * otherwise writeObject throws NotSerializableException.
 */
public class PODReportFilterDTO implements Serializable {
	private Date dateStart;
	private Date dateEnd;
	/**
	 * vehiclesId, a list, and vehicleId, a single String, are separate fields. Setting one leaves
	 * the other unchanged, so both may hold values at the same time.
	 */
	private List<String> vehiclesId;
	private List<Long> fromLocationsId;
	private List<Long> toLocationsId;
	private List<String> models;
	private List<Integer> countriesId;
	/**
	 * A boxed Boolean is null when never set, which is distinct from false. Unboxing that null
	 * into a boolean throws NullPointerException.
	 */
	private Boolean damage;
	private String damagePartId;
	private Integer damageSeverityId;
	private String damageTypeId;
	/**
	 * The created and validator user lists are parallel but independent, and so are
	 * sectorsCreatedId and sectorsValidatorId; filling one of a pair does not fill the other.
	 */
	private List<Integer> listUserIdCreated;
	private List<Integer> listUserIdValidator;
	private List<Integer> regionsId; 
	private List<Integer> sectorsCreatedId;
	private List<Integer> sectorsValidatorId;
	/**
	 * This is free text stored as given, beside the String part and type ids and the Integer
	 * severity id.
	 */
	private String damagePosition;
	private String keyCte;
	private String vehicleId;

	public List<Integer> getCountriesId() {
		return countriesId;
	}

	public Boolean getDamage() {
		return damage;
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

	public List<Long> getFromLocationsId() {
		return fromLocationsId;
	}

	public String getKeyCte() {
		return keyCte;
	}
	
	public List<Integer> getListUserIdCreated() {
		return listUserIdCreated;
	}
	
	public List<Integer> getListUserIdValidator() {
		return listUserIdValidator;
	}
	
	public List<String> getModels() {
		return models;
	}
	
	public List<Integer> getRegionsId() {
		return regionsId;
	}
	
	public List<Integer> getSectorsCreatedId() {
		return sectorsCreatedId;
	}
	
	public List<Integer> getSectorsValidatorId() {
		return sectorsValidatorId;
	}
	
	public List<Long> getToLocationsId() {
		return toLocationsId;
	}
	
	/**
	 * Returns only the single vehicleId field and never reads vehiclesId.
	 */
	public String getVehicleId() {
		return vehicleId;
	}
	
	public List<String> getVehiclesId() {
		return vehiclesId;
	}
	
	public void setCountriesId(List<Integer> countriesId) {
		this.countriesId = countriesId;
	}
	
	public void setDamage(Boolean damage) {
		this.damage = damage;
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
	
	public void setFromLocationsId(List<Long> fromLocationsId) {
		this.fromLocationsId = fromLocationsId;
	}
	
	public void setKeyCte(String keyCte) {
		this.keyCte = keyCte;
	}
	
	public void setListUserIdCreated(List<Integer> listUserIdCreated) {
		this.listUserIdCreated = listUserIdCreated;
	}
	
	public void setListUserIdValidator(List<Integer> listUserIdValidator) {
		this.listUserIdValidator = listUserIdValidator;
	}
	
	public void setModels(List<String> models) {
		this.models = models;
	}
	
	public void setRegionsId(List<Integer> regionsId) {
		this.regionsId = regionsId;
	}
	
	public void setSectorsCreatedId(List<Integer> sectorsCreatedId) {
		this.sectorsCreatedId = sectorsCreatedId;
	}
	
	public void setSectorsValidatorId(List<Integer> sectorsValidatorId) {
		this.sectorsValidatorId = sectorsValidatorId;
	}
	
	public void setToLocationsId(List<Long> toLocationsId) {
		this.toLocationsId = toLocationsId;
	}
	
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	
	public void setVehiclesId(List<String> vehiclesId) {
		this.vehiclesId = vehiclesId;
	}
	

}
