/*
 * Enumerates generic status values and gives two reverse lookups: one by constant name, and one by
 * the tipoCTe code, which only CANCELED carries; every other constant leaves it null.
 */
package com.ibm.fiat.epod.common.enums;

/**
 * Enumeration used to represent any generic status.
 *
 */
public enum StatusEnum {

    DONE,
    NOT_DONE,

    ACTIVE,
    INACTIVE,

    DELIVERED,
    DELIVERED_PARTIAL,

    CANCELED("2");

    //CONCERNING TO CTE MODULE...

    StatusEnum(){
    }

    StatusEnum(String tipoCTe){
        this.tipoCTe = tipoCTe;
    }

    private String tipoCTe;

    public static StatusEnum findBy(String name){
        if(name == null){
            return null;
        }

        for(StatusEnum se : StatusEnum.values()){
            // Compares against toString(), which here is the exact, case-sensitive constant name;
            // an unknown name falls through to null.
            if(se.toString().equals(name)){
                return se;
            }
        }
        
        return null;
    }

    public static StatusEnum findByTipoCTe(String tipoCTe){
        // Only CANCELED is checked, so any other code gives null.
        if(tipoCTe != null && CANCELED.tipoCTe.equals(tipoCTe)){
            return CANCELED;
        }

        return null;
    }

}
