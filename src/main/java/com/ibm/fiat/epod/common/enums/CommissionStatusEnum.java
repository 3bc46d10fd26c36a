/*
 * Lists the commission statuses, each with an English description and a message key for its
 * translated label, running through draft, pre-commission and commission stages to cancellation.
 */
package com.ibm.fiat.epod.common.enums;

public enum CommissionStatusEnum {
	
	DRAFT("Draft", "commission_status_draft"),	
	PRE_COMMISSION("Pre commission", "commission_status_pre_commission"),
	STARTED_PRE_COMMISSION("Started pre commission", "commission_status_started_pre_commission"),
	/**
	 * Shares the description "Completed" with COMPLETED_COMMISSION, so only the message key or the
	 * constant tells the two apart.
	 */
	COMPLETED_PRE_COMMISSION("Completed", "commission_status_completed_pre_commission"),
	COMMISSION("Commission", "commission_status_commission"),
	STARTED_COMMISSION("Started commission", "commission_status_started_commission"),
	COMPLETED_COMMISSION("Completed", "commission_status_completed_commission"),
	CANCELED("Canceled", "commission_status_canceled");
	
	private String description;
	private String keyInternationalization;
	
	private CommissionStatusEnum(String description, String keyInternationalization){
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
