/*
 * Supplies stateless static HTTP helpers: a connectivity check that picks its method by Android
 * API level, UTF-8 URL encoding of single strings and of key/value maps into a query string, and
 * Volley retry policies built from the timeout constants below.
 */
package com.ibm.br.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 *  Classe com utilitários para as operações http
 */

public final class HttpUtil {

    /**
     * Private, so the class is used only through its static members.
     */
    private HttpUtil(){

    }

    /**
     * Timeouts are in milliseconds, as DefaultRetryPolicy takes them; image transfers get 120000
     * ms, eight times the 15000 ms for text reads.
     */
    public final static int TIMEOUT_TO_REQUEST_GET_TEXT_DATA  = 15000;
    public final static int TIMEOUT_TO_REQUEST_GET_IMAGE_DATA = 120000;
    public final static int TIMEOUT_TO_REQUEST_PUT_TEXT_DATA  = 30000;
    public final static int TIMEOUT_TO_REQUEST_PUT_IMAGE_DATA = 120000;
    public final static int TIMEOUT_TO_REQUEST_GET_DATE = 5000;

    /**
     * Reached only below API 23: reports connected only when an active network exists and is both
     * available and connected.
     */
    private static boolean hasInternetConnectionApi21And22(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Verifica se o dispositivo está conectado à uma rede
     * @param context contexto de abstração de host da aplicação
     * @return estado da checagem
     */
    public static boolean hasInternetConnection(final Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the active network must carry the VALIDATED capability, meaning the system
        // confirmed internet access; no active network yields null capabilities and false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities net = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

            return net != null && net.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }

        return hasInternetConnectionApi21And22(context);
    }

    public static String urlEncodeUTF8(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this checked exception is rethrown
            // unchecked.
            throw new UnsupportedOperationException(e);
        }
    }

    public static String urlEncodeUTF8(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();

        // Pairs are joined with & in the map's iteration order, e.g. {a=1, b="x y"} gives
        // a=1&b=x+y; a null value throws NullPointerException at toString.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }

            sb.append(String.format("%s=%s",
                    urlEncodeUTF8(entry.getKey()),
                    urlEncodeUTF8(entry.getValue().toString())));
        }
        return sb.toString();
    }

    public static RetryPolicy getRetryPoliyToRequestGetTextData(){
        return new DefaultRetryPolicy(TIMEOUT_TO_REQUEST_GET_TEXT_DATA, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static RetryPolicy getRetryPoliyToRequestGetImageData(){
        return new DefaultRetryPolicy(TIMEOUT_TO_REQUEST_GET_IMAGE_DATA, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * Write requests get zero retries, so a timed-out PUT is not resent, while reads keep Volley's
     * default retry count.
     */
    public static RetryPolicy getRetryPoliyToRequestPutTextData(){
        return new DefaultRetryPolicy(TIMEOUT_TO_REQUEST_PUT_TEXT_DATA, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static RetryPolicy getRetryPoliyToRequestPutImageData(){
        return new DefaultRetryPolicy(TIMEOUT_TO_REQUEST_PUT_IMAGE_DATA, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
