/*
 * Carries optional filter criteria as a mutable, serializable bean that is read and written only
 * through plain accessors. Its flags are boxed Booleans, so each can be true, false or null. The
 * null value gives an unset state that a primitive boolean could not represent.
 */
package com.ibm.fiat.epod.common.dto.filter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserFilterDTO implements Serializable {

    /**
     * active, keepLoggedIn and signatureCodeDisabled are Boolean so that null can mean no
     * constraint. A reader that unboxes one of them without a null check throws
     * NullPointerException.
     */
    private Boolean       active;
    private Date          dateEnd;
    private Date          dateStart;
    /**
     * email, name and username are stored exactly as given, with no trimming or case folding.
     */
    private String        email;
    /**
     * id is an Integer here, whereas TrackingTripFilterDTO uses a Long for its id.
     */
    private Integer       id;
    private Boolean       keepLoggedIn;
    private List<Long>    locationsId;
    private String        name;
    private List<Integer> sectorsId;
    private Boolean       signatureCodeDisabled;
    private String        username;

    /**
     * The getter uses the get prefix rather than is because JavaBeans reserves is for primitive
     * boolean. Bean tools therefore find the Boolean property under this name.
     */
    public Boolean getActive() {
        return this.active;
    }

    public Date getDateEnd() {
        return this.dateEnd;
    }

    public Date getDateStart() {
        return this.dateStart;
    }

    public String getEmail() {
        return this.email;
    }

    public Integer getId() {
        return this.id;
    }

    public Boolean getKeepLoggedIn() {
        return this.keepLoggedIn;
    }

    public List<Long> getLocationsId() {
        return this.locationsId;
    }

    public String getName() {
        return this.name;
    }

    public List<Integer> getSectorsId() {
        return this.sectorsId;
    }

    public Boolean getSignatureCodeDisabled() {
        return this.signatureCodeDisabled;
    }

    public String getUsername() {
        return this.username;
    }

    public void setActive(final Boolean active) {
        this.active = active;
    }

    public void setDateEnd(final Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDateStart(final Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setKeepLoggedIn(final Boolean keepLoggedIn) {
        this.keepLoggedIn = keepLoggedIn;
    }

    public void setLocationsId(final List<Long> locationsId) {
        this.locationsId = locationsId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSectorsId(final List<Integer> sectorsId) {
        this.sectorsId = sectorsId;
    }

    public void setSignatureCodeDisabled(final Boolean signatureCodeDisabled) {
        this.signatureCodeDisabled = signatureCodeDisabled;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

}
