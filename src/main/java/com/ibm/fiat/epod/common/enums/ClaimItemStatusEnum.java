/*
 * Gives the approval states of a claim item, each with a numeric id, an English name and a message
 * key for its translated label.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimItemStatusEnum {

	APPROVED(1, "Approved", "claim_item_status_approved"),
	DISAPPROVED(2, "Disapproved", "claim_item_status_disapproved"),
	/**
	 * Ids follow declaration order, so pending is 3 after approved 1 and disapproved 2.
	 */
	PENDING(3, "Pending", "claim_item_status_pending");
    
    private Integer id;
    private String name;
    private String keyInternationalization;
    
    private ClaimItemStatusEnum(Integer id, String name, String keyInternationalization) {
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
