/*
 * Holds the signed-in user and the set of authority strings carried in a JWT, and can turn them
 * back into a token. The two-argument constructor checks the token with the secret through
 * JWTObject, then decodes the "user" claim into User and the "authorities" claim into a set with
 * Gson. produceJWT writes the same two claim keys back through JWTUtil, so a token read by this
 * class and one it produces share their claim names. The nested Country, Location and User classes
 * are Serializable beans shaped like the user claim's JSON.
 */
package com.ibm.br.epod.util.security;

import com.ibm.br.epod.util.GsonUtil;
import com.ibm.fiat.epod.common.enums.LocaleEnum;
import com.ibm.fiat.epod.common.util.JWTObject;
import com.ibm.fiat.epod.common.util.JWTUtil;
import com.nimbusds.jose.JOSEException;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class SecurityUser implements Serializable {

    /**
     * May be null after the no-argument constructor or setAuthorities(null); addAuthoritiy and
     * hasAuthority both cope with that.
     */
    private Set<String> authorities;

    private User user;

    public SecurityUser() {
    }

    /**
     * A null or blank token fails with IllegalArgumentException before any parsing; any exception
     * from JWTObject for a bad secret or token is passed on to the caller.
     */
    public SecurityUser(final String secret, final String content) throws Exception {
        super();
        if (content == null || content.trim().isEmpty()) {
            throw new IllegalArgumentException("Token is empty");
        }

        var jwtObject = new JWTObject(secret, content);

        var gson = GsonUtil.createGson();

        var jsonObjectUser = jwtObject.getJSONObject(Constants.USER_KEY);
        // A token without a user claim leaves user null rather than an empty User.
        user = jsonObjectUser != null ? gson.fromJson(jsonObjectUser.toString(), User.class) : null;

        var jsonArrayAuthorities = jwtObject.getJSONArray(Constants.AUTHORITIES_KEY);
        // Gson fills a raw Set, so element types follow Gson's defaults. A missing claim gives a
        // new empty insertion-ordered set, not null.
        authorities = jsonArrayAuthorities != null ? gson.fromJson(jsonArrayAuthorities.toString(), Set.class) : new LinkedHashSet<>();
    }

    /**
     * Creates an insertion-ordered set on first use; adding an authority that is already there
     * leaves the set unchanged.
     */
    public void addAuthoritiy(final String authority) {
        if (authorities == null) {
            authorities = new LinkedHashSet<>();
        }
        authorities.add(authority);
    }

    public boolean hasAuthority(final String authority) {
        // A null set is read as having no authorities, so the answer is false.
        return authorities != null ? authorities.contains(authority) : false;
    }

    public String produceJWT(final String secret) throws JOSEException {
        // The claims use the same keys the constructor reads, so a token produced here can be
        // parsed back by the two-argument constructor.
        Map<String, Object> claims = new HashMap<>();
        claims.put(Constants.USER_KEY, user);
        claims.put(Constants.AUTHORITIES_KEY, authorities);
        return JWTUtil.produceJWT(secret, claims);
    }

    /// Get and Set

    public Set<String> getAuthorities() {
        return authorities;
    }

    public User getUser() {
        return user;
    }

    public void setAuthorities(Set<String> authorities) {
        this.authorities = authorities;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The claim keys are private, so only this class reads and writes the user and authorities
     * claims.
     */
    public static class Constants {
        public static final String AUTHORIZATION = "Authorization";
        private static final String USER_KEY = "user";
        private static final String AUTHORITIES_KEY = "authorities";

        private Constants() {
        }
    }

    /**
     * Serializable so that a User holding countries stays serializable.
     */
    public static class Country implements Serializable {

        private Integer id;
        private String name;

        public Country() {
        }

        public Country(Integer id, String name) {
            this.id = id;
            this.name = name;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Gson fills these fields from the user claim in the token; a field the claim lacks stays
     * null.
     */
    public static class User implements Serializable {

        private Integer id;
        private String viewCode;
        private Short viewId;
        private String name;
        private String username;
        private String email;
        private LocaleEnum locale;
        private String language;
        private Set<Country> countries;
        private Set<Location> locations;
        private String phoneNumber;
        private String signatureCode;
        private Date expireAccess;
        private Date dateAccess;
        private Integer sectorId;
        private String sectorName;

        /**
         * Creates the set on first access, so callers never get null even when Gson left the field
         * unset.
         */
        public Set<Location> getLocations() {
            if (locations == null) {
                locations = new LinkedHashSet<>();
            }
            return locations;
        }

        public void addLocation(Location location) {
            // Goes through the getter so that adding works on a field that was never set.
            getLocations().add(location);
        }

        public Set<Country> getCountries() {
            if (countries == null) {
                countries = new LinkedHashSet<>();
            }
            return countries;
        }

        /**
         * Goes through getCountries for the same reason, so the set exists before the add.
         */
        public void addCountry(Country country) {
            getCountries().add(country);
        }


        public Date getDateAccess() {
            return dateAccess;
        }

        public String getEmail() {
            return email;
        }

        public Date getExpireAccess() {
            return expireAccess;
        }

        public Integer getId() {
            return id;
        }

        public String getLanguage() {
            return language;
        }

        public LocaleEnum getLocale() {
            return locale;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public Integer getSectorId() {
            return sectorId;
        }

        public String getSectorName() {
            return sectorName;
        }

        public String getSignatureCode() {
            return signatureCode;
        }

        public String getUsername() {
            return username;
        }

        public String getViewCode() {
            return viewCode;
        }

        public Short getViewId() {
            return viewId;
        }

        public void setCountries(Set<Country> countries) {
            this.countries = countries;
        }

        public void setDateAccess(Date dateAccess) {
            this.dateAccess = dateAccess;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setExpireAccess(Date expireAccess) {
            this.expireAccess = expireAccess;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setLocale(LocaleEnum locale) {
            this.locale = locale;
        }

        public void setLocations(Set<Location> locations) {
            this.locations = locations;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setSectorId(Integer sectorId) {
            this.sectorId = sectorId;
        }

        public void setSectorName(String sectorName) {
            this.sectorName = sectorName;
        }

        public void setSignatureCode(String signatureCode) {
            this.signatureCode = signatureCode;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setViewCode(String viewCode) {
            this.viewCode = viewCode;
        }

        public void setViewId(Short viewId) {
            this.viewId = viewId;
        }

    }

    /**
     * Serializable so that a User holding locations stays serializable.
     */
    public static class Location implements Serializable {

        private Long id;
        private String code;
        private String name;
        private Integer countryId;

        public Location() {
        }

        public Location(Long id, String code, String name, Integer countryId) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.countryId = countryId;
        }

        public String toString() {
            // Joins code and name, for example code "SP01" and name "Depot" give "SP01 - Depot"; a
            // null field prints as "null".
            return String.format("%s - %s", code, name);
        }

        public String getCode() {
            return code;
        }

        public Integer getCountryId() {
            return countryId;
        }

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCountryId(Integer countryId) {
            this.countryId = countryId;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }


    }
}
