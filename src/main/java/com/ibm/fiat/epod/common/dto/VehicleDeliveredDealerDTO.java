/*
 * Holds four values, each stored and read back unchanged through plain getters and setters: two
 * String fields for date and time, a Boolean entregue and a String recebedor.
 */
package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;

public class VehicleDeliveredDealerDTO implements Serializable {

    /**
     * dataEntrega and horaEntrega are plain Strings, so no format is enforced and any text a
     * caller writes is kept as given.
     */
    private String dataEntrega;
    /**
     * Boxed Boolean, so null is a third state besides true and false; the no-argument constructor
     * leaves it null.
     */
    private Boolean entregue;
    private String horaEntrega;
    private String recebedor;

    public VehicleDeliveredDealerDTO() {
    }

    /**
     * Sets only entregue; dataEntrega, horaEntrega and recebedor stay null until their setters
     * run.
     */
    public VehicleDeliveredDealerDTO(Boolean entregue) {
        this.entregue = entregue;
    }

    public String getDataEntrega() {
        return this.dataEntrega;
    }

    public Boolean getEntregue() {
        return this.entregue;
    }

    public String getHoraEntrega() {
        return this.horaEntrega;
    }

    public String getRecebedor() {
        return this.recebedor;
    }

    public void setDataEntrega(String dataEntrega) {
        this.dataEntrega = dataEntrega;
    }

    public void setEntregue(Boolean entregue) {
        this.entregue = entregue;
    }

    public void setHoraEntrega(String horaEntrega) {
        this.horaEntrega = horaEntrega;
    }

    public void setRecebedor(String recebedor) {
        this.recebedor = recebedor;
    }

}
