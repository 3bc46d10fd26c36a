/*
 * Lists the countries, each with a numeric id, its LocaleEnum, an English name and a label message
 * key.
 */
package com.ibm.fiat.epod.common.enums;

public enum CountryEnum {

	BRAZIL(1, LocaleEnum.PORTUGUESE_BRAZIL, "Brazil", "country_brazil"),
	ARGENTINA(2, LocaleEnum.SPANISH_ARGENTINA, "Argentina", "country_argentina"),
	/**
	 * UNDEFINED uses id 999 and a null locale, so callers of getLocale must handle null.
	 */
	UNDEFINED(999, null, "Undefined", "country_undefined");
	
	private Integer id;
	private LocaleEnum locale;
	private String name;
	private String keyInternationalization;
	
	private CountryEnum(Integer id, LocaleEnum locale, String name, String keyInternationalization) {
		this.id = id;
		this.locale = locale;
		this.name = name;
		this.keyInternationalization = keyInternationalization;
	}

	public Integer getId() {
		return id;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}
	
	public LocaleEnum getLocale() {
		return locale;
	}

	public String getName() {
		return name;
	}

}
