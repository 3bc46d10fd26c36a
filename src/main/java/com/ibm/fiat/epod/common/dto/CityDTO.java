package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

/**
 * The <code>CityDTO</code> class is the transfer object for the city of a location.
 */
public class CityDTO extends DTOBase {

	private Integer id;
	private String name;

	@Override
	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}
