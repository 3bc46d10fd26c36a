/*
 * Unchecked exception offering the four standard RuntimeException constructors: empty, message,
 * message with cause, and cause; it adds no state.
 */
package com.ibm.br.epod.exception;

public class EPODInterfaceNotImplementException extends RuntimeException {
    public EPODInterfaceNotImplementException() { }

    public EPODInterfaceNotImplementException(String message) { super(message); }

    public EPODInterfaceNotImplementException(String message, Throwable cause) { super(message, cause); }

    public EPODInterfaceNotImplementException(Throwable cause) { super(cause); }
}
