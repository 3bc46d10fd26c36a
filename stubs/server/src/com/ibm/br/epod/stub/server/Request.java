package com.ibm.br.epod.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's server (see StubServer): reads the text fields of a request
 * from its query string, its form body (Volley's form posts) or its multipart body (the app's
 * VolleyMultipartRequest, whose part "file" carries an image).
 */
class Request {

    /** The file part of a multipart body: its file name and bytes. */
    record Part(String name, byte[] bytes) {
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Map<String, String> fields = new LinkedHashMap<>();
    private Part file;

    Request(HttpExchange exchange, byte[] body) {
        parseForm(exchange.getRequestURI().getRawQuery());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (contentType.startsWith("multipart/form-data")) {
            // The boundary is taken as everything after "boundary=" in the Content-Type header.
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()));
        }
    }

    Map<String, String> fields() {
        return fields;
    }

    Part file() {
        return file;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Parts are separated by CRLF--boundary; each has headers, a blank line and its content. */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] data = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int partStart = at + delimiter.length;
            if (partStart + 1 < data.length && data[partStart] == '-' && data[partStart + 1] == '-') {
                return;
            }
            int headersEnd = indexOf(data, blankLine, partStart);
            int next = indexOf(data, delimiter, headersEnd + blankLine.length);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(data, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + blankLine.length, next);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            boolean named = name.find();
            if (fileName.find()) {
                // A part with a file name under any name other than "file" is dropped, and a later
                // "file" part replaces an earlier one.
                if (named && name.group(1).equals("file")) {
                    file = new Part(fileName.group(1), content);
                }
            } else if (named) {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length)) {
                return i;
            }
        }
        return -1;
    }
}
