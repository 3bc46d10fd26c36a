/*
 * Reasons an issue can be raised, each with an English label and a message key for translated
 * text.
 */
package com.ibm.fiat.epod.common.enums;

/**
 * There is no id field or lookup method, so code outside the enum can identify a reason only by
 * the constant itself, its name() or its ordinal(). Renaming or reordering the constants changes
 * the latter two.
 */
public enum IssueReasonEnum {
	COMMERCIAL_DISAGREEMENT("Commercial disagreement", "issue_reason_commercial_disagreement"),
	DAMAGED_VEHICLE("Damage vehicle", "issue_reason_damage_vehicle"),
	NONEXISTENT_VEHICLE("Nonexistent vehicle", "issue_reason_nonexistent_vehicle"),
	AUTHORIZED_COMMERCIAL("Authorized by the commercial", "issue_reason_authorized_commercial"),
	LOGISTIC_MODE_DISABLED("Logistic mode disabled", "issue_reason_logistic_mode_disabled"),
	BLOCKING_OPERATION("Blocking operation", "issue_reason_blocking_operation"),
	;

	private String description;

	//Key para Internationalization
	private String keyInternationalization;

	private IssueReasonEnum(String description, String keyInternationalization){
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
