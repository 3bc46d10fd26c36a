package com.ibm.br.http;

/**
 *  callback de lógica de resposta da requisição
 * @param T objeto de resposta da requisição
 */

public interface Callback<T> {
    /**
     * Called on success of request
     * @param object object response
     */
    void doSuccess(T object);

    /**
     * Call when error request (implement the deal with the error)
     * @param errors message of errors
     */
    void doError(String... errors);

    /**
     * Call when error request exception (implement the deal with the error)
     * @param ex exception error
     */
    void doError(Exception ex);
}
