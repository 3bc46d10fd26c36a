/*
 * Enumerates the checklists, each with a numeric id, an English description and a message key for
 * its translated label.
 */
package com.ibm.fiat.epod.common.enums;

public enum ChecklistEnum {

	PIC(1, "PIC", "checklist_pic"),
	AUDIT_TARGET(2, "Audit target", "checklist_audit_target"),
	AUDIT_YARD(3, "Audit yard", "checklist_audit_yard"),
	AUDIT_SHIPPING(4, "Audit shipping", "checklist_audit_shipping"), 
	CRONOS_B(5, "Cronos B", "checklist_cronos_b");

	/**
	 * Ids run 1 to 5 in declaration order, but no lookup by id is defined here, so callers must
	 * compare getId themselves.
	 */
	private Integer id;
	private String description;
	private String keyInternationalization;

	private ChecklistEnum(Integer id, String description, String keyInternationalization) {
		this.id = id;
		this.description = description;
		this.keyInternationalization = keyInternationalization;
	}

	public String getDescription() {
		return description;
	}

	public Integer getId() {
		return id;
	}

	public String getKeyInternationalization() {
		return keyInternationalization;
	}
	
}
