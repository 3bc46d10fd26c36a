package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

/**
 * The <code>CountryDTO</code> class is the transfer object for a country
 *
 */
public class CountryDTO extends DTOBase {
	
	/** The id. */
	private Integer id;
	
	/** The keyInternationalization. */
	private String keyInternationalization;
	
	/** The name. */
	private String name;
	
	/**
	 * Overrides getId inherited through DTOBase with an Integer return type, unlike the Long ids
	 * of the commission DTOs. It is null until setId is called.
	 */
	@Override
	public Integer getId() {
		return id;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}

	public String getName() {
		return name;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setKeyInternationalization(String keyInternationalization) {
		this.keyInternationalization = keyInternationalization;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
