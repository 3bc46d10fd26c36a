/*
 * Checked base exception for the app, carrying only a message.
 */
package com.ibm.br.epod.exception;

public class EPODException extends Exception {
    public EPODException(String message) { super(message); }
}
