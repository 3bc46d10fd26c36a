package com.ibm.br.http;

/**
 *  callback de lógica de resposta da requisição
 * @param T objeto de resposta da requisição
 */

public interface NetworkRequestCallback<T> {
    /**
     * Called on success of request
     * @param object object response
     */
    void onRequestResponse(T object);

    /**
     * Call when error request (implement the deal with the error)
     * @param errors message of errors
     */
    void onRequestError(String errors, String... parameters);

    /**
     * Call when error request exception (implement the deal with the error)
     * @param ex exception error
     */
    void onRequestError(Exception ex);
}
