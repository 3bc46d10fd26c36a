/*
 * Checked EPODException that carries only a caller-supplied message.
 */
package com.ibm.br.epod.exception;

public class PodVehiclePendingException extends EPODException {

    public PodVehiclePendingException(String message) {
        super(message);
    }
}
