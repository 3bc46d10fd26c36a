/*
 * Carries a Long id, shipping and vehicle identifiers as Strings, a manually flag and a nested
 * VehicleDTO. Extending DTOBase lets code that handles the base type read the id; every other
 * member is a plain accessor with no checks.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;

public class VehicleShippedDTO extends DTOBase {

    private Long id;
    /**
     * Primitive boolean, so it starts false and can never be null, unlike the boxed Boolean flags
     * in the other DTOs.
     */
    private boolean manually;
    private String shippingId;
    private String shippingServiceId;
    /**
     * The setter keeps the passed object itself, so later changes to that object show through this
     * DTO.
     */
    private VehicleDTO vehicleContent;
    /**
     * The class does not keep vehicleId consistent with vehicleContent; each is set on its own.
     */
    private String vehicleId;

    /**
     * Narrows DTOBase's Serializable return type to Long, and returns null until setId is called.
     */
    @Override
    public Long getId() {
        return id;
    }

    public boolean getManually() {
        return this.manually;
    }

    public String getShippingId() {
        return this.shippingId;
    }

    public String getShippingServiceId() {
        return this.shippingServiceId;
    }

    public VehicleDTO getVehicleContent() {
        return this.vehicleContent;
    }

    public String getVehicleId() {
        return this.vehicleId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setManually(boolean manually) {
        this.manually = manually;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
    }

    public void setShippingServiceId(String shippingServiceId) {
        this.shippingServiceId = shippingServiceId;
    }

    public void setVehicleContent(VehicleDTO vehicleContent) {
        this.vehicleContent = vehicleContent;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

}
