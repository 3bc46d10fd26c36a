/*
 * Classifies trip timing: in transit or delivered, on time or late, with a justified late delivery
 * kept apart.
 */
package com.ibm.fiat.epod.common.enums;

public enum TimeTravelStatus {

    IN_TRANSIT_ON_TIME,
    IN_TRANSIT_OUT_OF_TIME,

    DELIVERED_ON_TIME,
    DELIVERED_OUT_OF_TIME,
    DELIVERED_OUT_OF_TIME_WITH_JUSTIFICATION

}
