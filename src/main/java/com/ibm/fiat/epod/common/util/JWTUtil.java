/*
 * Builds and reads nested tokens: a claims set is signed with HMAC SHA-256, and the signed token
 * is then encrypted with direct AES encryption, both using key bytes taken from the same string.
 * produceJWT signs, then encrypts and serializes; consumeJWT parses, decrypts with that key and
 * returns the inner signed token.
 */
package com.ibm.fiat.epod.common.util;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.KeyLengthException;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class JWTUtil {

    public static final String KEY_ALGORITHM = "AES";

    /**
     * The string's bytes in the platform default charset become the raw key, so their count sets
     * the key size; a 32-character ASCII string gives the 32 bytes that A128CBC-HS256 direct
     * encryption requires.
     */
    public static SecretKey getSecretKey(String secretKey){
        return new SecretKeySpec(secretKey.getBytes(), KEY_ALGORITHM);
    }

    public static String produceJWT(String secretKey, Map<String, Object> claims) throws JOSEException {
        SecretKey skey = getSecretKey(secretKey);

        JWSSigner signer = new MACSigner(skey.getEncoded());
        JWTClaimsSet.Builder builderClaims = new JWTClaimsSet.Builder();
        // The issue time is set before the caller's claims, so a claim named iat in the map
        // replaces it.
        builderClaims.issueTime(new Date());

        // A null map gives a token holding only the issue time.
        if (claims != null) {
            for (String claim : claims.keySet()) {
                builderClaims.claim(claim, claims.get(claim));
            }
        }

        JWTClaimsSet claimsSet = builderClaims.build();

        SignedJWT signedJWT = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claimsSet);
        signedJWT.sign(signer);

        // Content type JWT marks the encrypted payload as a nested token, as the JWT standard asks
        // for signed-then-encrypted tokens.
        JWEHeader header = new JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A128CBC_HS256).contentType("JWT").build();

        Payload payload = new Payload(signedJWT);
        JWEObject jweObject = new JWEObject(header, payload);
        // With DIR the shared key itself is the content encryption key, with no key wrapping.
        jweObject.encrypt(new DirectEncrypter(skey.getEncoded()));
        return jweObject.serialize();
    }

    public static SignedJWT consumeJWT(String secretKey, String token) throws ParseException, KeyLengthException, JOSEException {
        SecretKey skey = getSecretKey(secretKey);

        JWEObject jweObject = JWEObject.parse(token);
        // Decryption throws JOSEException when the key differs or the token was altered, because
        // A128CBC-HS256 checks an authentication tag.
        jweObject.decrypt(new DirectDecrypter(skey.getEncoded()));

        return jweObject.getPayload().toSignedJWT();
    }
}
