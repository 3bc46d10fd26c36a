/*
 * A smaller user bean holding only the id, signature code, username, sector id and a single
 * location id, each set and read directly. It declares no constructor, equals or hashCode of its
 * own, so unlike UserDTO, equality is not defined in this class.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

public class UserResumeDTO extends DTOBase {

	private Integer id;

	private String signatureCode;
	private String username;
	private Integer sectorId;
	private Long locationId;

	@Override
	public Integer getId() {
		return id;
	}

	public Long getLocationId() {
		return locationId;
	}

	public Integer getSectorId() {
		return sectorId;
	}

	public String getSignatureCode() {
		return signatureCode;
	}

	public String getUsername() {
		return username;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setSectorId(Integer sectorId) {
		this.sectorId = sectorId;
	}

	public void setSignatureCode(String signatureCode) {
		this.signatureCode = signatureCode;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
