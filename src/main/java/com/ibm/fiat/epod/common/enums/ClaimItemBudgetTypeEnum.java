/*
 * Classifies a claim item budget line as replacement, repair or missing, each with a numeric id,
 * an English name and a label message key.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimItemBudgetTypeEnum {

    REPLACEMENT(1, "Replacement", "claim_item_budget_type_replacement"),
    /**
     * REPAIR has id 2 here but ClaimItemLaborTypeEnum.REPAIR has id 7, so ids from the two enums
     * must not be mixed.
     */
    REPAIR(2, "Repair", "claim_item_budget_type_repair"),
    MISSING(3, "Missing", "claim_item_budget_type_missing");
    
    private Integer id;
    private String name;
    private String keyInternationalization;
    
    private ClaimItemBudgetTypeEnum(Integer id, String name, String keyInternationalization) {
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
