/*
 * Holds one damage type as a mutable bean keyed by a String id, with a description and an
 * internationalization key. It is built either empty or through the three-argument constructor.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

/**
 * The <code>DamageTypeDTO</code> class is the transfer object for a damage type
 *
 */
public class DamageTypeDTO extends DTOBase {
	
	/** The id. */
	private String id;
	
	/** The description. */
	private String description;
	
	/** The keyInternationalization. */
	private String keyInternationalization;
	
	public DamageTypeDTO(){}
	
	/**
	 * All three arguments are String, so their order (id, description, keyInternationalization) is
	 * the only guard against storing a value in the wrong field.
	 */
	public DamageTypeDTO(String id, String description, String keyInternationalization) {
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Returns the String id, null until set, narrowing the DTOBase return type.
	 */
	@Override
	public String getId() {
		return id;
	}
	
	public String getKeyInternationalization() {
		return keyInternationalization;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setKeyInternationalization(String keyInternationalization) {
		this.keyInternationalization = keyInternationalization;
	}
	
}
