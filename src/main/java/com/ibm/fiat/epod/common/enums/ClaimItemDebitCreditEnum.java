/*
 * Marks a claim item as debit or credit, each with an English name and a label message key; there
 * is no numeric id, so only the constant name identifies it.
 */
package com.ibm.fiat.epod.common.enums;

public enum ClaimItemDebitCreditEnum {

    DEBIT("Debit", "claim_item_process_debit"),
    CREDIT("Credit", "claim_item_process_credit");
    
    private String name;
    private String keyInternationalization;
    
    private ClaimItemDebitCreditEnum(String name, String keyInternationalization) {
        this.name = name;
        this.keyInternationalization = keyInternationalization;
    }

    public String getKeyInternationalization() {
        return keyInternationalization;
    }
    
    public String getName() {
        return name;
    }
    
}
