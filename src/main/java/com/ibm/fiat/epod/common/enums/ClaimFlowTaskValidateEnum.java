/*
 * Names the checks a claim flow task can validate; the constants carry no data.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimFlowTaskValidateEnum {
	NATURE,
	ATTACH,
	ATTACH_INVOICE_VEHICLE,
	ATTACH_INVOICE_SERVICE,
	ATTACH_CTE,
	ATTACH_REPAIR_BUDGET,
	REPAIR_VALUE,
	REPAIR_VALUE_VERIFIED,
	TYPE,
	RESPONSIBLE,
	CLASSIFICATION,
	APPROVAL,
	INVOICE_DATA,
	TRANSPORTER,
	NUMBER_REMITO,
	NUMBER_CARTA_PORTE
}
