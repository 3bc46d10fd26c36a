/*
 * Checked EPODException whose message is supplied entirely by the caller.
 */
package com.ibm.br.epod.exception;

public class SignatureCodeException extends EPODException {

	public SignatureCodeException(String message) {
		super(message);
	}
}
