/*
 * Maps each named transporter to a fixed numeric id, read through getId.
 */
package com.ibm.fiat.epod.common.enums;

public enum TransporterEnum {

    SADA(1),
    ELTA(3),
    FURLONG(4);

    private Integer id;

    TransporterEnum(Integer id){
        this.id = id;
    }

    public Integer getId(){
        return id;
    }
}
