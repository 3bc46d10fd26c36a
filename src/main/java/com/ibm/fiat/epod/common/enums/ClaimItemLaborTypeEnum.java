/*
 * Lists the labor types a claim item can carry, each with a numeric id from 1 to 10 in declaration
 * order, an English name and a message key for its translated label.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimItemLaborTypeEnum {

    MECHANICS(1, "Mechanics", "claim_item_labor_type_mechanics"),
    TINSMITH(2, "Tinsmith", "claim_item_labor_type_tinsmith"),
    PAINTING(3, "Painting", "claim_item_labor_type_painting"),
    ELECTRICAL(4, "Electrical", "claim_item_labor_type_electrical"),
    TAPESTRY(5, "Tapestry", "claim_item_labor_type_tapestry"),
    GLASSWARE(6, "Glassware", "claim_item_labor_type_glassware"),
    /**
     * REPAIR and REPLACEMENT share names with ClaimItemBudgetTypeEnum constants but have different
     * ids (7 and 8 here, 2 and 1 there), so compare within one enum only.
     */
    REPAIR(7, "Repair", "claim_item_labor_type_repair"),
    REPLACEMENT(8, "Replacement", "claim_item_labor_type_replacement"),
    MOUNT_DISMOUNT(9, "Mound and Dismount", "claim_item_labor_type_mount_and_dismount"), 
    FIXED_TIME_PAINTING(10, "Fixed time for painting", "claim_item_labor_type_fixed_time_for_painting");
    
    private Integer id;
    private String name;
    private String keyInternationalization;
    
    private ClaimItemLaborTypeEnum(Integer id, String name, String keyInternationalization) {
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
