/*
 * Holds one damage severity as a mutable bean keyed by an Integer id, with a description and an
 * internationalization key. It is built either empty or through the three-argument constructor.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

/**
 * The <code>DamageSeverityDTO</code> class is the transfer object for a damage severity
 *
 */
public class DamageSeverityDTO extends DTOBase {
	
	/** The id. */
	private Integer id;
	
	/** The description. */
	private String description;
	
	/** The keyInternationalization. */
	private String keyInternationalization;
	
	public DamageSeverityDTO() {}
	
	/**
	 * Order is id, description, keyInternationalization. The last two are both String, so passing
	 * them swapped compiles without error.
	 */
	public DamageSeverityDTO(Integer id, String description, String keyInternationalization) {
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Integer narrows the DTOBase return type, and the value is null when the empty constructor
	 * was used and no id was set.
	 */
	@Override
	public Integer getId() {
		return id;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}

	public void setKeyInternationalization(String keyInternationalization) {
		this.keyInternationalization = keyInternationalization;
	}
	
}
