/*
 * Lists the claim document kinds, each with a numeric id, an English name and a message key for
 * its translated label.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimDocumentEnum {
	
	/**
	 * Ids are not contiguous, since no constant uses 3 or 5, so ids cannot serve as ordinal
	 * positions.
	 */
	INVOICE_VEHICLE(1, "Invoice vehicle", "claim_document_invoice_vehicle"),
	PHOTO(2, "Photo", "claim_document_photo"), 
	CTE(4, "Remito", "claim_document_remito"), 
	REPAIR_BUDGET(6, "Repair budget", "claim_document_budget_repair"),
	INVOICE_SERVICE(7, "Invoice service", "claim_document_invoice_service");

	private Integer id;
	private String name;
	private String keyInternationalization;
	
	private ClaimDocumentEnum(Integer id, String name, String keyInternationalization) {
		this.id = id;
		this.name = name;
		this.keyInternationalization = keyInternationalization;
	}

	public Integer getId() {
		return id;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}	
	
	public String getName() {
		return name;
	}
	
}
