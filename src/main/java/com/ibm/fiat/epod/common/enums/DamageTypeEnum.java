/*
 * Kinds of damage, each with a one-letter code, an English label, a message key and two flags
 * telling whether a position and a severity apply. findById turns a stored letter back into the
 * constant.
 */
package com.ibm.fiat.epod.common.enums;

public enum DamageTypeEnum {

	BREAKAGE ("R", "Breakage", "damage_type_breakage"),
	SCRATCH_ABRASION ("G", "Scratch-Abrasion", "damage_type_scratch_abrasion"),
	CHIP ("S", "Chip", "damage_type_chip"),
	DENT_BUMP ("A", "Dent-Bump", "damage_type_dent_bump"),
	SOILED_STAINED ("I", "Soiled-Stained", "damage_type_soiled_stained"),
	/**
	 * MISSING is the only type built with the five-argument constructor, and it clears both flags,
	 * so a missing part takes neither a position nor a severity.
	 */
	MISSING ("M", "Missing", "damage_type_missing", false, false),
	;

	private String id;
	private String description;

	//Key para Internationalization
	private String keyInternationalization;

	private boolean hasPosition;
	private boolean hasSeverity;

	/**
	 * Sets both flags true explicitly, because these boolean fields have no initializer and would
	 * otherwise default to false.
	 */
	private DamageTypeEnum(String id, String description, String keyInternationalization){
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
		this.hasPosition = true;
		this.hasSeverity = true;
	}

	private DamageTypeEnum(String id, String description, String keyInternationalization, boolean hasPosition, boolean hasSeverity){
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
		this.hasPosition = hasPosition;
		this.hasSeverity = hasSeverity;
	}

	/**
	 * Matches the letter case-sensitively: "R" gives BREAKAGE, while "r", null or an unknown
	 * letter gives null.
	 */
	public static DamageTypeEnum findById(String id){
		DamageTypeEnum dte = null;
		if(id!=null){
			for(DamageTypeEnum te : DamageTypeEnum.values()){
				if(te.getId().equals(id)){
					dte = te;
					break;
				}
			}
		}
		return dte;
	}

	public String getDescription() {
		return description;
	}

	public boolean getHasPosition() {
		return hasPosition;
	}

	public boolean getHasSeverity() {
		return hasSeverity;
	}

	public String getId() {
		return id;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}

}
