/*
 * Holds an id, four strings and four lists behind bean get/set pairs, with no constructor,
 * validation or defaults. Each field stays null until set.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.List;

public class LocationFilterDTO implements Serializable {
	private Long id;
	/**
	 * code, codeCustomer and codeOBT are three separate String fields, and setting one never
	 * affects the others.
	 */
	private String code;
	private String codeCustomer;
	private String codeOBT;
	private String name;
	private List<Integer> citiesId;
	/**
	 * ufs holds strings, unlike the Integer id lists beside it.
	 */
	private List<String> ufs;
	private List<Integer> countriesId;
	private List<Integer> regionsId;

	public List<Integer> getCitiesId() {
		return citiesId;
	}

	public String getCode() {
		return code;
	}

	public String getCodeCustomer() {
		return codeCustomer;
	}

	public String getCodeOBT() {
		return codeOBT;
	}

	public List<Integer> getCountriesId() {
		return countriesId;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Integer> getRegionsId() {
		return regionsId;
	}
	
	public List<String> getUfs() {
		return ufs;
	}
	
	public void setCitiesId(List<Integer> citiesId) {
		this.citiesId = citiesId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCodeCustomer(String codeCustomer) {
		this.codeCustomer = codeCustomer;
	}

	public void setCodeOBT(String codeOBT) {
		this.codeOBT = codeOBT;
	}

	public void setCountriesId(List<Integer> countriesId) {
		this.countriesId = countriesId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRegionsId(List<Integer> regionsId) {
		this.regionsId = regionsId;
	}
	
	public void setUfs(List<String> ufs) {
		this.ufs = ufs;
	}

}
