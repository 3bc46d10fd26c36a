/*
 * Names the states a broadcast can be in; the constants carry no data.
 */
package com.ibm.fiat.epod.common.enums;

public enum BroadcastStatusEnum {
	
	PENDING, PENDING_MANUAL, SENT, NOT_SEND
	
}
