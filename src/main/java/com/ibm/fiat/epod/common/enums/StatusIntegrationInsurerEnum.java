/*
 * Lists the states of an insurer integration, each paired with a readable description and a key
 * for looking up translated text.
 */
package com.ibm.fiat.epod.common.enums;

public enum StatusIntegrationInsurerEnum {

    /**
     * The second argument is the internationalization key rather than display text, so changing it
     * changes which translated text is found.
     */
    PENDING_OF_SEND("Pending send", "status_integration_insurer_pending_send"),
    PENDING_OF_CONSULT("Pending get", "status_integration_insurer_pending_get"),
    NO_PENDING("No pending", "status_integration_insurer_no_pending");

    private String description;
    private String keyInternationalization;

    StatusIntegrationInsurerEnum(String description, String keyInternationalization){
        this.description = description;
        this.keyInternationalization = keyInternationalization;
    }

    public String getDescription(){
        return description;
    }

    public String getKeyInternationalization() {
        return keyInternationalization;
    }

}
