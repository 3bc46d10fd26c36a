/*
 * Holds the single claim nature, transport, with its numeric id 1.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimNatureEnum {

	TRANSPORT(1); 
	
	private Integer id;
	
	private ClaimNatureEnum(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}	

}
