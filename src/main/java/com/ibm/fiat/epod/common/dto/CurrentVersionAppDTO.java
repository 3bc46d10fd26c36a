package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

import java.io.Serializable;

/**
 * Describes an app release. versionCode also serves as the identifier returned by getId.
 */
public class CurrentVersionAppDTO extends DTOBase{

	/** the versionCode field of the current version of the ePOD app. */
	private int versionCode;
	
	/** The versionName field of the current version of the ePOD app */
	private String versionName;

	/** Doc description of release */
	private String description;

	/** Url of the Doc description */
	private String url;
	
	public CurrentVersionAppDTO(){}
	
	public CurrentVersionAppDTO(int versionCode, String versionName, String description, String url) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.description = description;
		this.url = url;
	}

	/**
	 * The identifier is versionCode boxed to Integer, so it is never null. An instance made with
	 * the no-argument constructor reports 0.
	 */
	@Override
	public Serializable getId() {
		return this.versionCode;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Changing versionCode also changes the value returned by getId.
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
}
