/*
 * Languages the application offers, each pairing a display name written in its own language with a
 * java.util.Locale. get and find resolve a constant from a stored name or from a language/country
 * pair, and fall back to ENGLISH instead of returning null.
 */
package com.ibm.fiat.epod.common.enums;

import java.util.Locale;

public enum LocaleEnum {

	ENGLISH("English", Locale.US),
	ITALIAN("Italiano", Locale.ITALY),
	PORTUGUESE_BRAZIL("Português", "pt", "BR"),
	SPANISH_ARGENTINA("Español", "es", "AR")
	;

	private String name;
	private Locale locale;

	private LocaleEnum(String name, Locale locale){
		this.name = name;
		this.locale = locale;
	}

	/**
	 * Builds the Locale from language and country codes, because java.util.Locale has no
	 * ready-made constant for these two.
	 */
	private LocaleEnum(String name, String language, String country){
		this.name = name;
		this.locale = new Locale(language, country);
	}

	/**
	 * Returns Locale.toString(): the language and country joined by an underscore, such as "pt_BR"
	 * or "en_US".
	 */
	public String getLanguage() {
		return locale.toString();
	}

	public String getLang() {
		return locale.getLanguage();
	}

	public String getCountry() {
		return locale.getCountry();
	}

	/**
	 * Looks up by constant name through valueOf, so "ITALIAN" works but the display name
	 * "Italiano" does not. A null, unknown or differently cased name gives ENGLISH.
	 */
	public static LocaleEnum get(String name){
		LocaleEnum le = null;
		if(name!=null){
			try{
				le = valueOf(name);
			}catch(IllegalArgumentException e){
				// unknown constant name: fall back to the default below
				le = null;
			}
		}
		if(le==null)
			return ENGLISH;
		else
			return le;
	}

	/**
	 * Both codes must match exactly: ("es", "AR") gives SPANISH_ARGENTINA, while ("es", "ES") or a
	 * null argument gives ENGLISH.
	 */
	public static LocaleEnum find(String lang, String country){
		LocaleEnum le = null;
		if(lang!=null && country!=null){
			for(LocaleEnum ens : LocaleEnum.values()){
				if(lang.equals(ens.getLang()) && country.equals(ens.getCountry())){
					le = ens;
					break;
				}
			}
		}
		if(le==null)
			return ENGLISH;
		else
			return le;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getName() {
		return name;
	}
}
