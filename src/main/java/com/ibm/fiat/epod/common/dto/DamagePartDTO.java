/*
 * Holds one damage part as a mutable bean: a String id, a description, an internationalization key
 * and a hasPosition flag. It is built either empty and filled by setters, or in one step by the
 * four-argument constructor, and neither path checks its values.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

/**
 * The <code>DamagePartDTO</code> class is the transfer object for a damage part
 *
 */
public class DamagePartDTO extends DTOBase {
	
	/** The id. */
	private String id;
	
	/** The description. */
	private String description;
	
	/** The keyInternationalization. */
	private String keyInternationalization;
	
	/** The hasPosition. */
	private Boolean hasPosition;
	
	/**
	 * Leaves every field null, including hasPosition, so the object can be created first and
	 * filled by setters.
	 */
	public DamagePartDTO() {
		// Empty constructor
	}
	
	/**
	 * Arguments are assigned in the order id, description, keyInternationalization, hasPosition.
	 * The first three are all String, so swapping two of them compiles but stores values in the
	 * wrong fields.
	 */
	public DamagePartDTO(String id, String description, String keyInternationalization, Boolean hasPosition) {
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
		this.hasPosition = hasPosition;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Boxed Boolean, so null (never set) is distinct from false.
	 */
	public Boolean getHasPosition() {
		return hasPosition;
	}
	
	/**
	 * Returns the String id, narrowing the DTOBase return type, and null until set.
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
	
	public void setHasPosition(Boolean hasPosition) {
		this.hasPosition = hasPosition;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setKeyInternationalization(String keyInternationalization) {
		this.keyInternationalization = keyInternationalization;
	}
	
}
