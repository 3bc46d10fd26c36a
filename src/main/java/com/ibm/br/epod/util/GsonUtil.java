package com.ibm.br.epod.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson set up for the server's JSON and the session token's claims. Dates are written as epoch
 * milliseconds, as the server sends them; they are read from that form or from the text form
 * (Date.toString) that the token's "user" claim holds.
 */
public final class GsonUtil {

    private static final String DATE_TO_STRING_PATTERN = "EEE MMM dd HH:mm:ss zzz yyyy";

    private GsonUtil() {
    }

    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
                    String value = json.getAsString();
                    if (value.matches("-?\\d+")) {
                        return new Date(Long.parseLong(value));
                    }
                    try {
                        return new SimpleDateFormat(DATE_TO_STRING_PATTERN, Locale.US).parse(value);
                    } catch (ParseException e) {
                        throw new JsonParseException(e);
                    }
                })
                .create();
    }
}
