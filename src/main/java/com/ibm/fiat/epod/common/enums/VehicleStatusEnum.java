/*
 * Records the outcome of a vehicle validation: not yet validated, validated, or not found.
 */
package com.ibm.fiat.epod.common.enums;

public enum VehicleStatusEnum {

    NOT_VALIDATED,
    SUCCESSFULLY_VALIDATED,
    NOT_FOUND_IN_VALIDATION

}
