/*
 * Maps each access channel to a numeric web service client id, and findBy turns an incoming id
 * back into its constant.
 */
package com.ibm.fiat.epod.common.enums;

public enum AccessSourceEnum {
	APP_MOBILE(1), SITE_OLD (2), SITE_WEB(8);
	
	private Integer webServiceClientId;
	
	private AccessSourceEnum(Integer webServiceClientId){
		this.webServiceClientId = webServiceClientId;
	}
	
	/**
	 * Scans values() in order; an unknown or null id yields null, so 8 gives SITE_WEB while 3
	 * gives null.
	 */
	public static AccessSourceEnum findBy(Integer webServiceClientId){
		
		for(AccessSourceEnum obj : AccessSourceEnum.values()){
			if(obj.getWebServiceClientId().equals(webServiceClientId)){
				return obj;
			}
		}
		return null;
	}

	public Integer getWebServiceClientId() {
		return webServiceClientId;
	}

}
