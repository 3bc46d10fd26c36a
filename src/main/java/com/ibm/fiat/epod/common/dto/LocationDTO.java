/*
 * Holds one location record as plain fields with getters and setters: address parts, codes,
 * coordinates, contact email, city, country and region ids, and who created or last updated it and
 * when. Identity is the id alone, because equals and hashCode both read only id. Two instances
 * with the same id match even if every other field differs, and two instances with null ids also
 * match. The short constructor fills only id, code, name and countryId, the same four fields that
 * toString prints.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.math.BigDecimal;
import java.util.Date;

public class LocationDTO extends DTOBase {
	
	private String address;
	private CityDTO city;
	private String code;
	private String codeCustomer;
	private String codeOBT;
	private Integer countryId;
	private Date dateCreated;
	private String email;
	private Long id;
	private Date lastUpdated;
	/**
	 * Latitude and longitude are BigDecimal, so the digits are kept exactly as set, with no binary
	 * floating-point rounding.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;
	private String name;
	private String neighborhood;
	private String postalCode;
	private Integer regionId; 
	/**
	 * Creator and updater each come as a pair: a UserDTO object and a separate Integer id. No code
	 * here keeps each pair in step, so a caller may fill one and leave the other null.
	 */
	private UserDTO userCreated;
	private Integer userCreatedId;
	private UserDTO userUpdated;
	private Integer userUpdatedId;
	private String verifyingDigitCustomer;
	
	public LocationDTO() {
		super();
	}
	
	/**
	 * Leaves every other field null, including the city, date and user fields.
	 */
	public LocationDTO(Long id, String code, String name, Integer countryId) {
		super();
		this.id = id;
		this.code = code;
		this.name = name;
		this.countryId = countryId;
	}
	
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
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a plain LocationDTO, even with the same id.
		if (getClass() != obj.getClass())
			return false;
		LocationDTO other = (LocationDTO) obj;
		// Compares ids in a null-safe way: both null counts as equal, and only one null counts as
		// unequal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// Prints only the four fields the short constructor takes, leaving out address,
		// coordinates and audit fields.
		return "LocationDTO [id=" + id + ", code=" + code + ", name=" + name + ", countryId=" + countryId + "]";
	}
	
	public String getAddress() {
		return address;
	}

	public CityDTO getCity() {
		return city;
	}

	public String getCode() {
		return code;
	}

	public String getCodeCustomer() {
		return codeCustomer;
	}

	public String getCodeOBT() {
		return codeOBT;
	}

	public Integer getCountryId() {
		return countryId;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Overrides the getId declared in DTOBase's type hierarchy, returning the same Long that
	 * equals and hashCode use.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public Integer getRegionId() {
		return regionId;
	}

	public UserDTO getUserCreated() {
		return userCreated;
	}

	public Integer getUserCreatedId() {
		return userCreatedId;
	}

	public UserDTO getUserUpdated() {
		return userUpdated;
	}

	public Integer getUserUpdatedId() {
		return userUpdatedId;
	}

	public String getVerifyingDigitCustomer() {
		return verifyingDigitCustomer;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(CityDTO city) {
		this.city = city;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCodeCustomer(String codeCustomer) {
		this.codeCustomer = codeCustomer;
	}

	public void setCodeOBT(String codeOBT) {
		this.codeOBT = codeOBT;
	}

	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setRegionId(Integer regionId) {
		this.regionId = regionId;
	}

	public void setUserCreated(UserDTO userCreated) {
		this.userCreated = userCreated;
	}

	public void setUserCreatedId(Integer userCreatedId) {
		this.userCreatedId = userCreatedId;
	}

	public void setUserUpdated(UserDTO userUpdated) {
		this.userUpdated = userUpdated;
	}

	public void setUserUpdatedId(Integer userUpdatedId) {
		this.userUpdatedId = userUpdatedId;
	}

	public void setVerifyingDigitCustomer(String verifyingDigitCustomer) {
		this.verifyingDigitCustomer = verifyingDigitCustomer;
	}
}
