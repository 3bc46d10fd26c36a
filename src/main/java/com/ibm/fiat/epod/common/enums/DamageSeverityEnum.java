/*
 * Ordered size bands for a damage, from under 1 cm up to a severe grade. Each band has an Integer
 * code from 1 to 6, an English label and a message key, and findById maps a stored code back to
 * its band.
 */
package com.ibm.fiat.epod.common.enums;

public enum DamageSeverityEnum {

	LESS_THAN_1_CM (1, "< 1 cm", "damage_severity_less_than_1_cm"),
	BETWEEN_1_AND_3_CM (2, "1 - 3 cm", "damage_severity_between_1_and_3_cm"),
	BETWEEN_3_AND_10_CM (3, "3 - 10 cm", "damage_severity_between_3_and_10_cm"),
	BETWEEN_10_AND_20_CM (4, "10 - 20 cm", "damage_severity_between_10_and_20_cm"),
	GREATER_THAN_20_CM	(5, "> 20 cm", "damage_severity_greater_than_20_cm"),
	SEVERE (6, "Severe", "damage_severity_severe"),
	;
	private Integer id;
	private String description;

	//Key para Internationalization
	private String keyInternationalization;

	private DamageSeverityEnum(Integer id, String description, String keyInternationalization){
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}

	/**
	 * Compares with Integer.equals, so a boxed 3 finds BETWEEN_3_AND_10_CM. A null id, or a code
	 * outside 1 to 6, returns null.
	 */
	public static DamageSeverityEnum findById(Integer id){
		DamageSeverityEnum dses = null;
		if(id!=null){
			for(DamageSeverityEnum ens : DamageSeverityEnum.values()){
				if(ens.getId().equals(id)){
					dses = ens;
					break;
				}
			}
		}
		return dses;
	}

	public String getDescription() {
		return description;
	}

	public Integer getId() {
		return id;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}
}
