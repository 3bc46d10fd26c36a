/*
 * Carries one commission signature as a mutable bean: the commission it belongs to, when it was
 * signed, the position as latitude and longitude, and the user and sector that signed. Every field
 * starts null and changes only through its own setter, and no method checks or derives a value.
 * getId overrides the DTOBase accessor, so code that handles DTOBase objects reads this Long id.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The <code>CommissionSignatureDTO</code> class is the transfer object for a commission signature
 *
 */
public class CommissionSignatureDTO extends DTOBase {
	
	/** The commissionId. */
	private Long commissionId;

	/** The dateSigned. */
	private Date dateSigned;

	/** The id. */
	private Long id;
	
	/** The latitude. */
	private BigDecimal latitude;
	
	/** The longitude. */
	private BigDecimal longitude;

	/** The sectorSignedId. */
	private Integer sectorSignedId;

	/** The userSignedId. */
	private Integer userSignedId;
	
	/** The username. */
	private String username;

	public Long getCommissionId() {
		return commissionId;
	}

	public Date getDateSigned() {
		return dateSigned;
	}

	/**
	 * Returns the Long id, which is null until setId is called. Declaring Long narrows the DTOBase
	 * return type, so callers that hold this class get a Long without a cast.
	 */
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * Latitude and longitude are BigDecimal, so the exact digits given to the setter are kept
	 * instead of being rounded to a double.
	 */
	public BigDecimal getLatitude() {
		return latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}
	
	public Integer getSectorSignedId() {
		return sectorSignedId;
	}

	public Integer getUserSignedId() {
		return userSignedId;
	}

	public String getUsername() {
		return username;
	}

	public void setCommissionId(Long commissionId) {
		this.commissionId = commissionId;
	}

	/**
	 * Stores the given Date reference itself, so a later change to that Date object by the caller
	 * also changes the signed date held here.
	 */
	public void setDateSigned(Date dateSigned) {
		this.dateSigned = dateSigned;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public void setSectorSignedId(Integer sectorSignedId) {
		this.sectorSignedId = sectorSignedId;
	}

	public void setUserSignedId(Integer userSignedId) {
		this.userSignedId = userSignedId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
