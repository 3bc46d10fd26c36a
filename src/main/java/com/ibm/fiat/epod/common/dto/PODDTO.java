/*
 * Carries one POD record between layers as plain fields with getters and setters. It holds where
 * the record goes from and to (each as a Long location id plus a separate name) and the country.
 * It also holds the creator and validator users (id, username and signature each) with their
 * sectors, plus coordinates, a note, an occurrence time and the vehicles it covers. Nothing here
 * keeps an id in step with its name or username. Equality is not redefined here.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashSet;

public class PODDTO extends DTOBase {

	/**
	 * The Boolean wrapper flags completed, isCreatorUserReceiving and isCronosB can be null as
	 * well as true or false. Unboxing an unset one into a boolean throws NullPointerException.
	 */
	private Boolean completed;
	private Integer countryId;
	/**
	 * The from and to location ids are Long, the same type as LocationDTO's id, while countryId is
	 * an Integer like LocationDTO's countryId.
	 */
	private Long fromLocationId;
	private String fromLocationName;
	private Long id;
	private Boolean isCreatorUserReceiving;
	private Boolean isCronosB;
	private BigDecimal latitude;
	private BigDecimal longitude;
	private String note;
	private Date occurredWhen;
	/**
	 * A LinkedHashSet keeps vehicles in insertion order and skips an element equal to one already
	 * present, judged by PODVehicleDTO's equals. Nothing here sets a vehicle's podId to this
	 * record's id.
	 */
	private LinkedHashSet<PODVehicleDTO> podVehicles;
	private Integer sectorCreatedId;
	private Integer sectorValidatorId;
	private String shippingId;
	private Long toLocationId;
	private String toLocationName;
	/**
	 * Creator and validator data come as parallel triples of id, username and signature, plus a
	 * sector id for each. Each field is set on its own, and any of them may be null.
	 */
	private Integer userCreatedId;
	private String userCreatedSignature;
	private String userCreatedUsername;
	private Integer userValidatorId;
	private String userValidatorSignature;
	private String userValidatorUsername;
	
	public PODDTO() {
		super();
	}

	public Boolean getCompleted() {
		return completed;
	}

	public Integer getCountryId() {
		return countryId;
	}

	public Long getFromLocationId() {
		return fromLocationId;
	}
	
	public String getFromLocationName() {
		return fromLocationName;
	}

	@Override
	public Long getId() {
		return id;
	}

	public Boolean getIsCreatorUserReceiving() {
		return isCreatorUserReceiving;
	}

	public Boolean getIsCronosB() {
		return isCronosB;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public String getNote() {
		return note;
	}

	public Date getOccurredWhen() {
		return occurredWhen;
	}

	/**
	 * Returns the stored set itself, so adding or removing vehicles through it changes this DTO.
	 */
	public LinkedHashSet<PODVehicleDTO> getPodVehicles() {
		return podVehicles;
	}

	public Integer getSectorCreatedId() {
		return sectorCreatedId;
	}

	public Integer getSectorValidatorId() {
		return sectorValidatorId;
	}

	public String getShippingId() {
		return shippingId;
	}

	public Long getToLocationId() {
		return toLocationId;
	}

	public String getToLocationName() {
		return toLocationName;
	}

	public Integer getUserCreatedId() {
		return userCreatedId;
	}

	public String getUserCreatedSignature() {
		return userCreatedSignature;
	}

	public String getUserCreatedUsername() {
		return userCreatedUsername;
	}

	public Integer getUserValidatorId() {
		return userValidatorId;
	}

	public String getUserValidatorSignature() {
		return userValidatorSignature;
	}

	public String getUserValidatorUsername() {
		return userValidatorUsername;
	}

	public void setCompleted(Boolean completed) {
		this.completed = completed;
	}

	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	public void setFromLocationId(Long fromLocationId) {
		this.fromLocationId = fromLocationId;
	}
	
	public void setFromLocationName(String fromLocationName) {
		this.fromLocationName = fromLocationName;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsCreatorUserReceiving(Boolean isCreatorUserReceiving) {
		this.isCreatorUserReceiving = isCreatorUserReceiving;
	}

	public void setIsCronosB(Boolean isCronosB) {
		this.isCronosB = isCronosB;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOccurredWhen(Date occurredWhen) {
		this.occurredWhen = occurredWhen;
	}

	/**
	 * Stores the given set by reference. The parameter type requires a LinkedHashSet, not just any
	 * Set.
	 */
	public void setPodVehicles(LinkedHashSet<PODVehicleDTO> podVehicles) {
		this.podVehicles = podVehicles;
	}

	public void setSectorCreatedId(Integer sectorCreatedId) {
		this.sectorCreatedId = sectorCreatedId;
	}

	public void setSectorValidatorId(Integer sectorValidatorId) {
		this.sectorValidatorId = sectorValidatorId;
	}

	public void setShippingId(String shippingId) {
		this.shippingId = shippingId;
	}

	public void setToLocationId(Long toLocationId) {
		this.toLocationId = toLocationId;
	}

	public void setToLocationName(String toLocationName) {
		this.toLocationName = toLocationName;
	}

	public void setUserCreatedId(Integer userCreatedId) {
		this.userCreatedId = userCreatedId;
	}

	public void setUserCreatedSignature(String userCreatedSignature) {
		this.userCreatedSignature = userCreatedSignature;
	}

	public void setUserCreatedUsername(String userCreatedUsername) {
		this.userCreatedUsername = userCreatedUsername;
	}

	public void setUserValidatorId(Integer userValidatorId) {
		this.userValidatorId = userValidatorId;
	}

	public void setUserValidatorSignature(String userValidatorSignature) {
		this.userValidatorSignature = userValidatorSignature;
	}

	public void setUserValidatorUsername(String userValidatorUsername) {
		this.userValidatorUsername = userValidatorUsername;
	}
}
