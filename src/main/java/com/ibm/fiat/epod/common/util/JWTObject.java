/*
 * Wraps a signed JWT taken from a token string and reads named claims from it as JSON objects or
 * arrays. The constructor does all decryption through JWTUtil.consumeJWT, so the later reads only
 * parse claims.
 */
package com.ibm.fiat.epod.common.util;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.KeyLengthException;
import com.nimbusds.jwt.SignedJWT;

import java.text.ParseException;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class JWTObject {

    public static final String TOKEN_TYPE_BEARER = "Bearer";

    private SignedJWT signedJWT;

    public JWTObject(String key, String token) throws KeyLengthException, ParseException, JOSEException {
        // A value starting with Bearer is split on spaces and its second part kept, so "Bearer
        // abc" yields "abc"; a null token throws NullPointerException.
        signedJWT = JWTUtil.consumeJWT(key, token.startsWith(TOKEN_TYPE_BEARER) ? token.split(" ")[1] : token);
    }

    /**
     * The cast throws ClassCastException if the claim is not a JSON object; an absent claim gives
     * null.
     */
    public JSONObject getJSONObject (String claimName) throws ParseException {
        return (JSONObject)signedJWT.getJWTClaimsSet().getClaim(claimName);
    }

    public JSONArray getJSONArray (String claimName) throws ParseException {
        return (JSONArray) signedJWT.getJWTClaimsSet().getClaim(claimName);
    }

}
