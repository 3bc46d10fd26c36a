/*
 * Builds a multipart/form-data body by hand and returns the whole NetworkResponse to the listener,
 * so callers can read status, headers and bytes. Subclasses supply text fields through getParams()
 * and file parts through getByteData(). getBody() writes every text part first, then every file
 * part, then the closing delimiter. getBodyContentType() and getBody() read the same boundary
 * field, so the Content-Type header and the body always agree.
 */
package com.ibm.br.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: a text part for each entry of getParams() and a file part for
 * each entry of getByteData(), named by its key. The answer is the whole NetworkResponse.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * The prefix plus the creation time in milliseconds is set once per instance, so every call to
     * getBody() and getBodyContentType() uses the same boundary.
     */
    private final String boundary = "epod-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The file parts, by part name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returning null skips the file-part loop, so the body then holds only the text parts and
        // the closing delimiter.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // An entry with a null value sends no part at all, rather than the text
                    // "null".
                    if (entry.getValue() == null) continue;
                    write(body, TWO_HYPHENS + boundary + LINE_END);
                    write(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    write(body, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    // A text part is its delimiter line, the Content-Disposition line, the
                    // Content-Type line, a blank line, then the value ended by CRLF.
                    write(body, entry.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(body, TWO_HYPHENS + boundary + LINE_END);
                    write(body, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END);
                    write(body, "Content-Type: image/jpeg" + LINE_END + LINE_END);
                    body.write(part.getContent());
                    write(body, LINE_END);
                }
            }
            // The closing delimiter has two hyphens on both sides of the boundary, for example
            // --epod-123-- and CRLF; it marks the end of the last part.
            write(body, TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            // write(byte[]) declares IOException, so it is rethrown as AuthFailureError, the only
            // checked exception getBody() may throw.
            throw new AuthFailureError(e.getMessage(), e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Every header line and text value is encoded as UTF-8, the charset the text parts
        // declare.
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response itself is the result, so the status and headers reach the listener along
        // with the data.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * A file part: its name and bytes, sent as a JPEG image.
     */
    public static class DataPart {

        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }
    }
}
