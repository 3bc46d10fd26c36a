/*
 * Holds one history entry for a vehicle at a location: whether it was delivered, when, who created
 * it and from which sector, and whether the creator was receiving. The location is held three
 * ways: as a nested LocationDTO, a Long id and a text description. Nothing here keeps these three
 * in agreement, so each must be set separately.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.util.Date;

public class PODHistoryDTO extends DTOBase {

	private Boolean delivered;
	private Long id;
	private Boolean isCreatorUserReceiving;
	private LocationDTO location;
	private String locationDesc;
	private Long locationId;
	private Date occurredWhen;
	private String sectorCreatedName;
	/**
	 * userCreated is plain text here, not a UserDTO as in LocationDTO, and vehicleId is a String
	 * rather than a numeric id.
	 */
	private String userCreated;
	private String vehicleId;

	public PODHistoryDTO() {
		super();
	}

	public Boolean getDelivered() {
		return delivered;
	}

	/**
	 * Overrides the getId declared in DTOBase's type hierarchy, returning this entry's own Long
	 * id.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public Boolean getIsCreatorUserReceiving() {
		return isCreatorUserReceiving;
	}

	public LocationDTO getLocation() {
		return location;
	}

	public String getLocationDesc() {
		return locationDesc;
	}

	public Long getLocationId() {
		return locationId;
	}

	public Date getOccurredWhen() {
		return occurredWhen;
	}

	public String getSectorCreatedName() {
		return sectorCreatedName;
	}

	public String getUserCreated() {
		return userCreated;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setDelivered(Boolean delivered) {
		this.delivered = delivered;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsCreatorUserReceiving(Boolean isCreatorUserReceiving) {
		this.isCreatorUserReceiving = isCreatorUserReceiving;
	}

	public void setLocation(LocationDTO location) {
		this.location = location;
	}

	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setOccurredWhen(Date occurredWhen) {
		this.occurredWhen = occurredWhen;
	}

	public void setSectorCreatedName(String sectorCreatedName) {
		this.sectorCreatedName = sectorCreatedName;
	}
	
	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
