package com.ibm.br.epod.exception;

import com.ibm.br.epod.R;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;

/**
 * Exceção lançada para cenários onde o serviço de conexão à internet apresenta problemas.
 */
public class InternetConnectionException extends EPODException {
    /**
     * Message is the localized internet-connection problem text, resolved when the exception is
     * constructed.
     */
    public InternetConnectionException(){ super(ApplicationResourceProvider.getContext().getString(R.string.problem_internet_connection)); }
}
