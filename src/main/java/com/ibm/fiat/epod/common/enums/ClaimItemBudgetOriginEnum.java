/*
 * Tells where a claim item budget came from, each origin having a numeric id, a display name and a
 * message key for its translated label.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimItemBudgetOriginEnum {

    EPOD(1, "ePOD", "claim_item_budget_origin_epod"),
    CESVI(2, "Cesvi", "claim_item_budget_origin_cesvi");
    
    /**
     * No lookup by id is defined here; id 1 is EPOD and 2 is CESVI.
     */
    private Integer id;
    private String name;
    private String keyInternationalization;
    
    private ClaimItemBudgetOriginEnum(Integer id, String name, String keyInternationalization) {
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
