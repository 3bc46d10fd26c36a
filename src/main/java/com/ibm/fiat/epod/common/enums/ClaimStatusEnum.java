/*
 * Lists the claim statuses, each with an English description and a message key for its translated
 * label; there is no numeric id.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimStatusEnum {
	
	/**
	 * Declared in the order created, opened, completed, canceled, so ordinal() gives 0 to 3.
	 */
	CREATED("Created", "claim_status_created"),	
	OPENED("Opened", "claim_status_opened"),
	COMPLETED("Completed", "claim_status_completed"),
	CANCELED("Canceled", "claim_status_canceled");
	
	private String description;
	private String keyInternationalization;
	
	private ClaimStatusEnum(String description, String keyInternationalization){
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}

	public String getDescription() {
		return description;
	}
	
	public String getKeyInternationalization() {
		return keyInternationalization;
	}

}
