/*
 * Sends a Volley request and hands the raw response body bytes to the listener, with the caller's
 * form params and headers. Whether the answer may be cached is chosen per request, and its cache
 * entry is read from the response headers.
 */
package com.ibm.br.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * A request whose answer is the raw bytes of the response body, such as an image download.
 */
public class InputStreamRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public InputStreamRequest(int method, String url, boolean shouldCache, Response.Listener<byte[]> listener,
                              Response.ErrorListener errorListener, HashMap<String, String> params, Map<String, String> headers) {
        super(method, url, errorListener);
        setShouldCache(shouldCache);
        this.listener = listener;
        this.params = params;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley builds a form body from these params only when the map is non-null and non-empty;
        // a null map sends no body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers map falls back to Volley's default headers, so callers may pass null when
        // they add none.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
