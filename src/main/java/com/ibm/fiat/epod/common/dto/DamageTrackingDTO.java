/*
 * Holds one damage tracking record as a mutable bean. Its items are an ordered set of
 * DamageTrackingItemDTO, with a separate ordered set of ImageDTO under schedaDanniImages. It also
 * records where it was taken (latitude, longitude, and a location both as LocationDTO and as
 * locationId), when it occurred, and the user and sector that created it. It carries draft and
 * readOnly flags and a source enum. The class only stores and returns values: nothing ties an
 * item's damageTrackingId to this id or keeps location and locationId in step, so whoever fills it
 * must set them together.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;
import com.ibm.fiat.epod.common.enums.DamageTrackingSourceEnum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashSet;

/**
 * The <code>DamageTrackingDTO</code> class is the transfer object for a damage tracking
 *
 */
public class DamageTrackingDTO extends DTOBase {
	
	/** The countryId. */
	private Integer countryId;
	
	/** The damageTrackingItems. */
	private LinkedHashSet<DamageTrackingItemDTO> damageTrackingItems;
	
	/** The draft. */
	private Boolean draft;
	
	/** The id. */
	private Long id;
	
	/** The latitude. */
	private BigDecimal latitude;
	
	/** The location. */
	private LocationDTO location;
	
	/** The locationId. */
	private Long locationId;
	
	/** The longitude. */
	private BigDecimal longitude;
	
	/** The occurredWhen. */
	private Date occurredWhen;
	
	/** The readOnly. */
	private Boolean readOnly;

	/** The schedaDanniImages. */
	private LinkedHashSet<ImageDTO> schedaDanniImages;
	
	/** The sectorCreatedId */
	private Integer sectorCreatedId;

	/** The serviceId. */
	private Long serviceId;
	
	/** The source. */
	private DamageTrackingSourceEnum source;
	
	/** The userCreatedId. */
	private Integer userCreatedId;
	
	/** The vehicleId. */
	private String vehicleId;
	
	public Integer getCountryId() {
		return countryId;
	}

	/**
	 * Returns the stored set itself, so changes made through it change this record. Items keep the
	 * order they were added, and the result is null until set.
	 */
	public LinkedHashSet<DamageTrackingItemDTO> getDamageTrackingItems() {
		return damageTrackingItems;
	}
	
	/**
	 * Boxed Boolean, so null means the flag was never set, which differs from false.
	 */
	public Boolean getDraft() {
		return draft;
	}

	/**
	 * Returns the Long id, null until set, narrowing the DTOBase return type.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	/**
	 * Location object and locationId are separate fields, and setting one does not update the
	 * other.
	 */
	public LocationDTO getLocation() {
		return location;
	}

	public Long getLocationId() {
		return locationId;
	}
	
	public BigDecimal getLongitude() {
		return longitude;
	}

	public Date getOccurredWhen() {
		return occurredWhen;
	}
	
	public Boolean getReadOnly() {
		return readOnly;
	}
	
	/**
	 * @return {@link #schedaDanniImages}
	 */
	public LinkedHashSet<ImageDTO> getSchedaDanniImages() {
		// Returns the stored set of ImageDTO without copying, in insertion order, or null if none
		// was set.
		return schedaDanniImages;
	}

	/**
	 * @return {@link #sectorCreatedId}
	 */
	public Integer getSectorCreatedId() {
		return sectorCreatedId;
	}
	
	public Long getServiceId() {
		return serviceId;
	}
	
	/**
	 * Returns null until a source is set; no default enum value is assigned.
	 */
	public DamageTrackingSourceEnum getSource() {
		return source;
	}
	
	public Integer getUserCreatedId() {
		return userCreatedId;
	}
	
	public String getVehicleId() {
		return vehicleId;
	}
	
	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	/**
	 * Keeps the reference passed in, so the caller and this object share one set afterwards.
	 */
	public void setDamageTrackingItems(LinkedHashSet<DamageTrackingItemDTO> damageTrackingItems) {
		this.damageTrackingItems = damageTrackingItems;
	}
	
	public void setDraft(Boolean draft) {
		this.draft = draft;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLocation(LocationDTO location) {
		this.location = location;
	}
	
	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	/**
	 * Stores the Date reference as given, so later changes to that Date object also change this
	 * value.
	 */
	public void setOccurredWhen(Date occurredWhen) {
		this.occurredWhen = occurredWhen;
	}
	
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	/**
	 * @param schedaDanniImages Set as {@link #schedaDanniImages}
	 */
	public void setSchedaDanniImages(LinkedHashSet<ImageDTO> schedaDanniImages) {
		// Shares the caller's set, as with the items set, and accepts null.
		this.schedaDanniImages = schedaDanniImages;
	}

	/**
	 * @param sectorCreatedId Set as {@link #sectorCreatedId}
	 */
	public void setSectorCreatedId(Integer sectorCreatedId) {
		this.sectorCreatedId = sectorCreatedId;
	}

	public void setServiceId(Long serviceId) {
		this.serviceId = serviceId;
	}
	
	public void setSource(DamageTrackingSourceEnum source) {
		this.source = source;
	}
	
	public void setUserCreatedId(Integer userCreatedId) {
		this.userCreatedId = userCreatedId;
	}
	
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	
}
