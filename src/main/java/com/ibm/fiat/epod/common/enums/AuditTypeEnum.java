/*
 * Lists the audit kinds, each pairing a fixed English description with a message key for looking
 * up its translated label.
 */
package com.ibm.fiat.epod.common.enums;

public enum AuditTypeEnum {
	
	TARGET("Audit tagert", "label_audit_target"),
	YARD("Audit yard", "label_audit_yard"),
	SHIPPING("Audit shipping", "label_audit_shipping");

	private String description;
	/**
	 * Key for the translated label; description holds the fixed English text.
	 */
	private String keyInternationalization;

	private AuditTypeEnum(String description, String keyInternationalization) {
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
