/*
 * Distinguishes insurance claims, id 1, from transport claims, id 2.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimTypeEnum {

	INSURANCE(1), TRANSPORT(2); 
	
	private Integer id;
	
	private ClaimTypeEnum(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}	

}
