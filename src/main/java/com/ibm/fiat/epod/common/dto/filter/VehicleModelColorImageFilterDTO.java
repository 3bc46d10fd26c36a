/*
 * Holds two optional strings, a color code and a model, in a mutable, serializable bean. Both are
 * stored as given with no case or format handling, and both are null until set.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;

public class VehicleModelColorImageFilterDTO implements Serializable {

    private String colorCode;
    private String model;

    public String getColorCode() {
        return this.colorCode;
    }

    public String getModel() {
        return this.model;
    }

    public void setColorCode(final String colorCode) {
        this.colorCode = colorCode;
    }

    public void setModel(final String model) {
        this.model = model;
    }

}
