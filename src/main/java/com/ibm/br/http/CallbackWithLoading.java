package com.ibm.br.http;

/**
 *  callback de lógica de resposta da requisição que
 *  executa ações antes e depois da resposta da requisição
 * @param T objeto de resposta da requisição
 */
public interface CallbackWithLoading<T> {

    /**
     * On start request
     */
    void showLoading();

    /**
     * Called on success of request
     * @param object object response
     */
    void doSuccess(T object);

    /**
     * Call when error request (implement the deal with the error)
     * @param ex exception error
     */
    void doError(Exception ex);
}
