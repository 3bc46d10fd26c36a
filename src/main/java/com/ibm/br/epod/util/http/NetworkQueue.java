package com.ibm.br.epod.util.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ibm.br.epod.business.NavegacaoBusiness;
import com.ibm.br.epod.exception.NotFoundException;
import com.ibm.br.epod.util.Constants;
import com.ibm.br.epod.util.GsonUtil;
import com.ibm.br.epod.util.init.ApplicationResourceProvider;
import com.ibm.br.http.HttpUtil;
import com.ibm.br.http.InputStreamRequest;
import com.ibm.br.http.NetworkRequestCallback;
import com.ibm.fiat.epod.common.dto.MessageDTO;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared Volley queue for the app. Every request gets the clientUser and clientToken
 * headers, plus Authorization when a token exists. It also gets a retry policy (the HttpUtil
 * default when none is given), a cache flag and a tag usable for cancellation.
 */
public class NetworkQueue {

    private static final String TAG = NetworkQueue.class.getName();

    /**
     * Created eagerly when the class is first loaded, so ApplicationResourceProvider must already
     * hold a context by the first getInstance call.
     */
    private static final NetworkQueue INSTANCE = new NetworkQueue();

    private RequestQueue requestQueue;

    private NetworkQueue() {

        this.requestQueue = Volley.newRequestQueue(ApplicationResourceProvider.getContext());
    }

    /**
     * Cancel all the queued requests of a specific tag.
     *
     * @param tag The tag used to identify the queue.
     */
    public void cancelRequestsByTag(final Object tag) {

        this.requestQueue.cancelAll(tag);
    }

    /**
     * Cancel all the queued requests.
     */
    public void cancelAllRequests() {

        // Accepting every request cancels all of them regardless of tag; Volley calls neither
        // listener for a canceled request.
        this.requestQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {

                return true;
            }
        });
    }

    /**
     * Enqueue a GET Request that do not need request parameters.
     *
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param networkRequestCallback The callback implemented to receive the response
     */
    public void doGet(final String url, Object tag, RetryPolicy retryPolicy, boolean shouldCache, NetworkRequestCallback<JSONObject> networkRequestCallback) {

        // Neither query data nor body is given, so getParams falls back to Volley's default and no
        // Content-Type is added.
        JsonObjectRequest request = buildJSONObjectRequest(Request.Method.GET, url, null, null, tag, retryPolicy, shouldCache, networkRequestCallback);
        this.doRequest(request);
    }

    /**
     * Enqueue a GET Request that needs request parameters.
     *
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param data                    The data that will be sent with the request.
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param networkRequestCallback The callback implemented to receive the response
     */
    public void doGet(final String url, Map<String, Object> data, Object tag, RetryPolicy retryPolicy, boolean shouldCache, NetworkRequestCallback<JSONObject> networkRequestCallback) {

        // data is encoded into the query string and also passed on, so getParams returns it too
        // because body is null.
        JsonObjectRequest request = buildJSONObjectRequest(Request.Method.GET, String.format("%s?%s", url, HttpUtil.urlEncodeUTF8(data)), data, null, tag, retryPolicy, shouldCache, networkRequestCallback);
        this.doRequest(request);
    }

    /**
     * Enqueue a GET Request that needs a JSON text (data) in the body of the request.
     *
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param data                    The data that will be sent with the request.
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param networkRequestCallback The callback implemented to receive the response
     */
    public void doGet(final String url, final String data, Object tag, RetryPolicy retryPolicy, boolean shouldCache, NetworkRequestCallback<JSONObject> networkRequestCallback) {

        JSONObject body = null;

        try {

            // If data is not valid JSON, the error is only logged and the request still goes out
            // with no body and no JSON Content-Type.
            body = new JSONObject(data);

        } catch (JSONException e) {

            Log.e(TAG, e.getMessage(), e);
        }

        JsonObjectRequest request = buildJSONObjectRequest(Request.Method.GET, url, null, body, tag, retryPolicy, shouldCache, networkRequestCallback);
        this.doRequest(request);
    }

    /**
     * Enqueue a GET Request that do not need request parameters. The url should return a JSON Array
     *
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param networkRequestCallback The callback implemented to receive the response
     */
    public void doGetArray(final String url, Object tag, RetryPolicy retryPolicy, boolean shouldCache, NetworkRequestCallback<JSONArray> networkRequestCallback) {

        JsonArrayRequest request = buildJSONArrayRequest(Request.Method.GET, url, null, null, tag, retryPolicy, shouldCache, networkRequestCallback);
        this.doRequest(request);
    }

    /**
     * Enqueue a GET Request that needs request parameters. The url should return a JSON Array
     *
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param data                    The data that will be sent with the request.
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param networkRequestCallback The callback implemented to receive the response
     */
    public void doGetArray(final String url, Map<String, Object> data, Object tag, RetryPolicy retryPolicy, boolean shouldCache, NetworkRequestCallback<JSONArray> networkRequestCallback) {

        // As in the JSONObject overload, data is encoded into the query string and also returned
        // from getParams.
        JsonArrayRequest request = buildJSONArrayRequest(Request.Method.GET, String.format("%s?%s", url, HttpUtil.urlEncodeUTF8(data)), data, null, tag, retryPolicy, shouldCache, networkRequestCallback);
        this.doRequest(request);
    }

    /**
     * Enqueue a GET Request that needs a JSON text (data) in the body of the request. The url
     * should return a JSON Array
     *
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param data                    The data that will be sent with the request.
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param networkRequestCallback The callback implemented to receive the response
     */
    public void doGetArray(final String url, final String data, Object tag, RetryPolicy retryPolicy, boolean shouldCache, NetworkRequestCallback<JSONArray> networkRequestCallback) {

        JSONArray body = null;

        try {

            // As in doGet, invalid JSON text is only logged and the request is sent without a
            // body.
            body = new JSONArray(data);

        } catch (JSONException e) {

            Log.e(TAG, e.getMessage(), e);
        }

        JsonArrayRequest request = buildJSONArrayRequest(Request.Method.GET, url, null, body, tag, retryPolicy, shouldCache, networkRequestCallback);
        this.doRequest(request);
    }

    /**
     * Enqueue a POST request that needs a JSON text (data) in the body of the request.
     *
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param data                    The data that will be sent with the request.
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param networkRequestCallback The callback implemented to receive the response
     */
    public void doPost(final String url, final String data, Object tag, RetryPolicy retryPolicy, boolean shouldCache, NetworkRequestCallback<JSONObject> networkRequestCallback) {

        JSONObject body = null;

        try {

            body = new JSONObject(data);

        } catch (JSONException e) {

            Log.e(TAG, e.getMessage(), e);
        }

        JsonObjectRequest request = buildJSONObjectRequest(Request.Method.POST, url, null, body, tag, retryPolicy, shouldCache, networkRequestCallback);
        this.doRequest(request);
    }

    /**
     * Enqueue a POST request that needs a string response.
     *
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param data                    The data that will be sent with the request.
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param networkRequestCallback The callback implemented to receive the response
     */
    public void doPostWithStringResponse(String url, Map<String, Object> data, Object tag, RetryPolicy retryPolicy, boolean shouldCache, NetworkRequestCallback<String> networkRequestCallback) {

        // Form parameters come from data through getParams, and the response is delivered as plain
        // text.
        doRequest(buildStringRequest(Request.Method.POST, url, data, tag, retryPolicy, shouldCache, networkRequestCallback));
    }

    /**
     * Creates a Request with JSONObject objects.
     *
     * @param method                  The HTTP Method (POST, GET, DELETE, etc.)
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param data                    The data that will be sent with the request.
     * @param body                    The JSON text that will be placed in the body of the
     *                                request.
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param retryPolicy             The retry policy that will be applied to the request.
     * @param shouldCache             A boolean value informing if the response will be cached
     *                                (true) or not (false).
     * @param networkRequestCallback The callback implemented to receive the response
     * @return The request created.
     */
    private JsonObjectRequest buildJSONObjectRequest(int method, final String url, final Map<String, Object> data, final JSONObject body, Object tag, RetryPolicy retryPolicy, boolean shouldCache, final NetworkRequestCallback<JSONObject> networkRequestCallback) {

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                notifyOnResponse(response, networkRequestCallback);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                notifyOnErrorResponse(error, networkRequestCallback);
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(method, url, body, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // A JSON body takes precedence; data becomes parameters only when there is no
                // body. Null values stay as null entries instead of being dropped.
                if (data != null && body == null) {

                    Map<String, String> params = new HashMap<String, String>();
                    Set<Map.Entry<String, Object>> es = data.entrySet();

                    for (Map.Entry<String, Object> e : es) {

                        Object valor = e.getValue();
                        params.put(e.getKey(), valor == null ? null : valor.toString());
                    }

                    return params;
                }

                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // buildHeaders makes a fresh map on each call, so adding Content-Type never
                // affects other requests. Headers are read when Volley asks for them, so the token
                // current at send time is used.
                Map<String, String> headers = buildHeaders();

                if (body != null) {

                    headers.put("Content-Type", "application/json;charset=UTF-8");
                }

                return headers;
            }
        };

        // A null policy falls back to the shared default from HttpUtil.
        request.setRetryPolicy(retryPolicy != null ? retryPolicy : getRetryPoliy());
        request.setShouldCache(shouldCache);
        request.setTag(tag);

        return request;
    }

    /**
     * Creates a Request with JSONArray objects. We assume that the URL (url parameter) will
     * return a JSON Array.
     *
     * @param method                  The HTTP Method (POST, GET, DELETE, etc.)
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param data                    The data that will be sent with the request.
     * @param body                    The JSON text that will be placed in the body of the
     *                                request.
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param retryPolicy             The retry policy that will be applied to the request.
     * @param shouldCache             A boolean value informing if the response will be cached
     *                                (true) or not (false).
     * @param networkRequestCallback The callback implemented to receive the response
     * @return The request created.
     */
    private JsonArrayRequest buildJSONArrayRequest(int method, final String url, final Map<String, Object> data, final JSONArray body, Object tag, RetryPolicy retryPolicy, boolean shouldCache, final NetworkRequestCallback<JSONArray> networkRequestCallback) {

        Response.Listener<JSONArray> listener = new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {

                notifyOnResponse(response, networkRequestCallback);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                notifyOnErrorResponse(error, networkRequestCallback);
            }
        };

        JsonArrayRequest request = new JsonArrayRequest(method, url, body, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Same precedence as the JSONObject builder: a body suppresses data parameters.
                if (data != null && body == null) {

                    Map<String, String> params = new HashMap<String, String>();
                    Set<Map.Entry<String, Object>> es = data.entrySet();

                    for (Map.Entry<String, Object> e : es) {

                        Object valor = e.getValue();
                        params.put(e.getKey(), valor == null ? null : valor.toString());
                    }

                    return params;
                }

                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = buildHeaders();

                if (body != null) {

                    headers.put("Content-Type", "application/json;charset=UTF-8");
                }

                return headers;
            }
        };

        request.setRetryPolicy(retryPolicy != null ? retryPolicy : getRetryPoliy());
        request.setShouldCache(shouldCache);
        request.setTag(tag);

        return request;
    }


    /*
     * IMAGEM
     * */

    public void doGetImage(final String url, Object tag, RetryPolicy retryPolicy, boolean shouldCache, final NetworkRequestCallback<byte[]> networkRequestCallback) {

        Response.Listener<byte[]> listener = new Response.Listener<byte[]>() {

            @Override
            public void onResponse(byte[] response) {

                try {

                    // A null payload is reported as an error, so onRequestResponse only ever
                    // receives bytes.
                    if (response == null) {

                        VolleyError error = new VolleyError("Response is null");
                        notifyOnErrorResponse(error, networkRequestCallback);

                    } else {

                        notifyOnResponse(response, networkRequestCallback);
                    }


                } catch (Exception e) {

                    // An exception thrown by the callback's success handler is routed to the error
                    // handler, so one response can reach both. The exception itself is kept as the
                    // cause.
                    VolleyError error = new VolleyError(e);
                    notifyOnErrorResponse(error, networkRequestCallback);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                notifyOnErrorResponse(error, networkRequestCallback);
            }
        };

        // Unlike the JSON and string builders, headers are built once here, so the Authorization
        // token is the one present when doGetImage is called. Caching is set through the
        // constructor instead of setShouldCache.
        InputStreamRequest request = new InputStreamRequest(Request.Method.GET, url, shouldCache, listener, errorListener, null, buildHeaders());
        request.setRetryPolicy(retryPolicy == null ? getRetryPoliy() : retryPolicy);
        request.setTag(tag);

        doRequest(request);
    }


    /**
     * Creates a Request with String objects.
     *
     * @param method                  The HTTP Method (POST, GET, DELETE, etc.)
     * @param url                     The URL that will be called. Ex: "http://www...."
     * @param data                    The data that will be sent with the request.
     * @param tag                     The tag to identify the queue. Ex:
     *                                this.getClass().getSimpleName();
     * @param retryPolicy             The retry policy that will be applied to the request.
     * @param shouldCache             A boolean value informing if the response will be cached
     *                                (true) or not (false).
     * @param networkRequestCallback The callback implemented to receive the response
     * @return The request created.
     */
    private StringRequest buildStringRequest(int method, final String url, final Map<String, Object> data, Object tag, RetryPolicy retryPolicy, boolean shouldCache, final NetworkRequestCallback<String> networkRequestCallback) {

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                notifyOnResponse(response, networkRequestCallback);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                notifyOnErrorResponse(error, networkRequestCallback);
            }
        };

        StringRequest result = new StringRequest(method, url, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // There is no body competing here, so any non-null data becomes the form
                // parameters.
                if (data == null) {

                    return super.getParams();
                }

                Map<String, String> params = new HashMap<String, String>();
                Set<Map.Entry<String, Object>> es = data.entrySet();

                for (Map.Entry<String, Object> e : es) {

                    Object valor = e.getValue();
                    params.put(e.getKey(), valor == null ? null : valor.toString());
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return buildHeaders();
            }
        };

        result.setRetryPolicy(retryPolicy == null ? getRetryPoliy() : retryPolicy);
        result.setShouldCache(shouldCache);
        result.setTag(tag);

        return result;
    }

    private RetryPolicy getRetryPoliy() {

        return HttpUtil.getRetryPoliyToRequestPutTextData();
    }

    /**
     * Returns a new mutable map on every call so callers can add to it. Authorization is left out
     * entirely while no token is set.
     */
    private Map<String, String> buildHeaders() {

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("clientUser", Constants.SERVICE_USER);
        headers.put("clientToken", Constants.SERVICE_TOKEN);

        if (NavegacaoBusiness.getToken() != null) {

            headers.put("Authorization", NavegacaoBusiness.getToken());
        }

        return headers;
    }

    /**
     * Volley delivers listener callbacks on the main thread by default.
     */
    private <T> void doRequest(Request<T> request) {

        requestQueue.add(request);
    }

    /**
     * A null callback makes the request fire-and-forget.
     */
    private <T> void notifyOnResponse(T response, NetworkRequestCallback<T> networkRequestCallback) {
        if (networkRequestCallback != null) {

            networkRequestCallback.onRequestResponse(response);
        }
    }

    /**
     * Maps server failures to callback errors. 404 becomes NotFoundException, 406 becomes the list
     * of business messages, 401 and 500 become the MessageDTO error message and stack trace, and
     * anything else stays the raw VolleyError.
     */
    private <T> void notifyOnErrorResponse(VolleyError error, NetworkRequestCallback<T> networkRequestCallback) {

        if (networkRequestCallback != null) {

            boolean reported = false;

            // An error without a networkResponse, such as a timeout or no connection, throws
            // NullPointerException on the status check and lands in the catch, which passes the
            // raw error. An unparseable error body ends up there too.
            try {

                if (error.networkResponse.statusCode == 404) { // Não encontrado.

                    reported = true;
                    networkRequestCallback.onRequestError(new NotFoundException());

                } else if (error.networkResponse.statusCode == 406) { // Mensagens de negócio (alto nível).

                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String erro = new String(error.networkResponse.data);
                    MessageDTO msgErro = GsonUtil.createGson().fromJson(erro, MessageDTO.class);
                    // The first argument is null because business messages carry no stack trace.
                    reported = true;
                    networkRequestCallback.onRequestError(null, msgErro.getMessages().toArray(new String[]{}));

                } else if (error.networkResponse.statusCode == 401) { // Autenticação.

                    String erro = new String(error.networkResponse.data);
                    MessageDTO msgErro = GsonUtil.createGson().fromJson(erro, MessageDTO.class);
                    reported = true;
                    networkRequestCallback.onRequestError(msgErro.getErrorStackTrace(), msgErro.getErrorMessage());

                } else if (error.networkResponse.statusCode == 500) { // Erro de serviço.

                    String erro = new String(error.networkResponse.data);
                    MessageDTO msgErro = GsonUtil.createGson().fromJson(erro, MessageDTO.class);
                    reported = true;
                    networkRequestCallback.onRequestError(msgErro.getErrorStackTrace(), msgErro.getErrorMessage());

                } else {

                    reported = true;
                    networkRequestCallback.onRequestError(error);
                }

            } catch (Throwable t) {

                // The raw error is passed here only if the callback was not already called in
                // one of the branches above.
                if (!reported) {

                    networkRequestCallback.onRequestError(error);
                }
            }
        }
    }


    /**
     * Returns the one eager instance, so every caller shares the same queue and tags.
     */
    public static NetworkQueue getInstance() {

        return INSTANCE;
    }
}
