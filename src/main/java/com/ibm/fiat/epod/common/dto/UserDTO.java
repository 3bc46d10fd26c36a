/*
 * Carries a user's profile, access counters and dates, sector, locale, coordinates and access
 * rights as a mutable bean, plus a nested UserLocationDTO for one user-to-location link. Location
 * data appears in three forms that the class never reconciles: a set of UserLocationDTO entries, a
 * set of bare Long location ids, and a single locationId with its name, code and countryId.
 * Equality and hashing use only the Integer id, and equals accepts subclasses through instanceof.
 * The sets are LinkedHashSet, so they keep insertion order and drop duplicates.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;
import com.ibm.fiat.epod.common.enums.LocaleEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashSet;

public class UserDTO extends DTOBase {

	private Integer id;
	private String username;
	private String name;
	private String signatureCode;
	private String email;
	/**
	 * Boolean rather than boolean, so active can be null, and unboxing it in a condition such as
	 * if (dto.getActive()) throws NullPointerException when unset; keepLoggedIn behaves the same
	 * way.
	 */
	private Boolean active;
	private Integer amountAccess;
	private Date expireAccess;
	private Date lastAccess;
	private Date dateAccess;
	private Date lastUpdated;
	private String phoneNumber;
	private Integer sectorId;
	private String sectorName;

	private LocaleEnum locale;
	private Boolean keepLoggedIn;

	private BigDecimal longitude;
	private BigDecimal latitude;

	/**
	 * LinkedHashSet keeps the order entries were added, so the first element read is the first one
	 * inserted, and duplicates are decided by the element type's equals.
	 */
	private LinkedHashSet<UserLocationDTO> locationsDTO;
	private LinkedHashSet<String> brands;
	private LinkedHashSet<String> authorities;

	/**
	 * Bare location ids, filled separately from locationsDTO, so the two sets may differ in
	 * content.
	 */
	private LinkedHashSet<Long> locations;

	private Long locationId;
	private Integer countryId;

	private String locationName;
	private String locationCode;

	/**
	 * Static, so it can be built without a UserDTO instance; it links a user id to one location
	 * and repeats that location's code, name and country.
	 */
	public static class UserLocationDTO extends DTOBase implements Serializable {
		private Long id;
		private Integer userId;
		private Long locationId;
		private String locationCode;
		private String locationName;
		private Integer countryId;

		public UserLocationDTO() {
		}

		/**
		 * Argument order matters: the first Long is this link's own id and the third is the
		 * location id, and a call still compiles if they are swapped.
		 */
		public UserLocationDTO(Long id, Integer userId, Long locationId, String locationCode, String locationName,
				Integer countryId) {
			this.id = id;
			this.userId = userId;
			this.locationId = locationId;
			this.locationCode = locationCode;
			this.locationName = locationName;
			this.countryId = countryId;
		}

		public Integer getCountryId() {
			return countryId;
		}

		/**
		 * The link's own id, as a Long; unlike UserDTO, this nested class declares no equals or
		 * hashCode of its own.
		 */
		@Override
		public Long getId() {
			return id;
		}

		public String getLocationCode() {
			return locationCode;
		}

		public Long getLocationId() {
			return locationId;
		}

		public String getLocationName() {
			return locationName;
		}

		public Integer getUserId() {
			return userId;
		}

		public void setCountryId(Integer countryId) {
			this.countryId = countryId;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public void setLocationCode(String locationCode) {
			this.locationCode = locationCode;
		}

		public void setLocationId(Long locationId) {
			this.locationId = locationId;
		}

		public void setLocationName(String locationName) {
			this.locationName = locationName;
		}

		public void setUserId(Integer userId) {
			this.userId = userId;
		}
	}

	public UserDTO() {
	}

	/**
	 * Hash from id only: id 7 gives 31 * 1 + 7 = 38, and a null id gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof, unlike ShippingDTO's exact class check, lets a subclass instance with the
		// same id equal a UserDTO.
		if (!(obj instanceof UserDTO))
			return false;
		UserDTO other = (UserDTO) obj;
		// Two users with a null id are equal, so only one of them fits in a set.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public Boolean getActive() {
		return active;
	}

	public Integer getAmountAccess() {
		return amountAccess;
	}

	/**
	 * Returns the stored set itself, so a caller that adds an authority changes this user.
	 */
	public LinkedHashSet<String> getAuthorities() {
		return authorities;
	}

	public LinkedHashSet<String> getBrands() {
		return brands;
	}

	public Integer getCountryId() {
		return countryId;
	}

	public Date getDateAccess() {
		return dateAccess;
	}

	public String getEmail() {
		return email;
	}

	public Date getExpireAccess() {
		return expireAccess;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public Boolean getKeepLoggedIn() {
		return keepLoggedIn;
	}

	public Date getLastAccess() {
		return lastAccess;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public LocaleEnum getLocale() {
		return locale;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public Long getLocationId() {
		return locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public LinkedHashSet<Long> getLocations() {
		return locations;
	}

	public LinkedHashSet<UserLocationDTO> getLocationsDTO() {
		return locationsDTO;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public Integer getSectorId() {
		return sectorId;
	}

	public String getSectorName() {
		return sectorName;
	}

	public String getSignatureCode() {
		return signatureCode;
	}

	public String getUsername() {
		return username;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public void setAmountAccess(Integer amountAccess) {
		this.amountAccess = amountAccess;
	}

	public void setAuthorities(LinkedHashSet<String> authorities) {
		this.authorities = authorities;
	}

	public void setBrands(LinkedHashSet<String> brands) {
		this.brands = brands;
	}

	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	public void setDateAccess(Date dateAccess) {
		this.dateAccess = dateAccess;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExpireAccess(Date expireAccess) {
		this.expireAccess = expireAccess;
	}

	/**
	 * Changing id changes hashCode, so update it only while the user is not held in a hashed
	 * collection.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public void setKeepLoggedIn(Boolean keepLoggedIn) {
		this.keepLoggedIn = keepLoggedIn;
	}

	public void setLastAccess(Date lastAccess) {
		this.lastAccess = lastAccess;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLocale(LocaleEnum locale) {
		this.locale = locale;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setLocations(LinkedHashSet<Long> locations) {
		this.locations = locations;
	}

	public void setLocationsDTO(LinkedHashSet<UserLocationDTO> locationsDTO) {
		this.locationsDTO = locationsDTO;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSectorId(Integer sectorId) {
		this.sectorId = sectorId;
	}

	public void setSectorName(String sectorName) {
		this.sectorName = sectorName;
	}

	public void setSignatureCode(String signatureCode) {
		this.signatureCode = signatureCode;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
