/*
 * Pairs one enum value with a list of string ids in a small mutable, serializable bean with no
 * validation. Both fields start null and are set independently of each other.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.DamageTrackingParameterEnum;

import java.io.Serializable;
import java.util.List;

public class VehicleDamageTrackingResponsibleFilterDTO implements Serializable {

    /**
     * Holds a single enum constant, so each filter selects at most one parameter, and null means
     * none is chosen.
     */
    private DamageTrackingParameterEnum damageTrackingParameter;
    private List<String>                vehiclesId;

    public DamageTrackingParameterEnum getDamageTrackingParameter() {
        return this.damageTrackingParameter;
    }

    public List<String> getVehiclesId() {
        return this.vehiclesId;
    }

    public void setDamageTrackingParameter(final DamageTrackingParameterEnum damageTrackingParameter) {
        this.damageTrackingParameter = damageTrackingParameter;
    }

    public void setVehiclesId(final List<String> vehiclesId) {
        this.vehiclesId = vehiclesId;
    }

}
