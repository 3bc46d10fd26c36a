/*
 * Names the checks a commission flow task can validate; the constants carry no data.
 */
package com.ibm.fiat.epod.common.enums;

public enum CommissionFlowTaskValidateEnum {
	NATURE, 
	ATTACH,
	REPAIR_VALUE,
	REPAIR_VALUE_VERIFIED,
	TYPE,
	RESPONSIBLE,
	CLASSIFICATION,
	APPROVAL
}
