/*
 * Carries optional filter criteria as a mutable, serializable bean. Callers fill in any subset of
 * fields through the setters, and a consumer reads them back through the getters. No field is
 * validated, defaulted or derived from another, so every field stays null until its setter is
 * called, and each getter returns exactly what was last set. Lists and Dates are kept by
 * reference, so changing a list or Date after passing it in also changes what the getters return.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.TimeTravelStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Java serialization needs every field to be serializable. The boxed numbers, Strings, Dates and
 * the enum list here qualify, but the concrete List implementations that callers pass in must be
 * serializable too.
 */
public class TimeTravelEstimatedFilterDTO implements Serializable {

    /**
     * Id filters are boxed lists that may be null or empty, and this class treats the two cases
     * the same. Any meaning given to an empty list belongs to whatever reads the filter.
     */
    private List<Integer> countriesId;
    /**
     * The three date pairs (dateStart/dateEnd, podDateStart/podDateEnd,
     * shippingDateStart/shippingDateEnd) are independent fields. Nothing here checks that a start
     * precedes its end or that both ends of a pair are set.
     */
    private Date          dateEnd;
    private Date          dateStart;
    private List<Integer> fromCitiesId;
    private List<Long>    fromLocationsId;
    /**
     * fromUf holds one string and fromUfs holds a list, and their setters write them
     * independently. Both can be set at once, and neither is filled from the other; the same holds
     * for toUf and toUfs.
     */
    private String        fromUf;
    private List<String>  fromUfs;
    private List<String>  models;
    /**
     * month and year are boxed Integers with no range check, so a value such as 13 or 0 is stored
     * as given, and null means unset.
     */
    private Integer       month;
    private Date          podDateEnd;
    private Date          podDateStart;
    private List<Integer> reasonsId;
    private List<Integer> sectorsId;
    private Date          shippingDateEnd;
    private Date          shippingDateStart;
    /**
     * status is a list of enum constants, so several statuses can be given at once, whereas
     * TrackingTripFilterDTO holds a single ClaimStatusEnum.
     */
    private List<TimeTravelStatus> status;
    private List<Integer> toCitiesId;
    private List<Long>    toLocationsId;
    private String        toUf;
    private List<String>  toUfs;
    /**
     * transitDays is a single boxed count stored without any sign or range check.
     */
    private Integer       transitDays;
    private List<String>  vehiclesId;
    private Integer       year;

    /**
     * Getters return the stored reference itself, not a copy, so a caller that mutates the
     * returned list alters this filter's state.
     */
    public List<Integer> getCountriesId() {
        return this.countriesId;
    }

    public Date getDateEnd() {
        return this.dateEnd;
    }

    public Date getDateStart() {
        return this.dateStart;
    }

    public List<Integer> getFromCitiesId() {
        return this.fromCitiesId;
    }

    public List<Long> getFromLocationsId() {
        return this.fromLocationsId;
    }

    public String getFromUf() {
        return this.fromUf;
    }

    public List<String> getFromUfs() {
        return this.fromUfs;
    }

    public List<String> getModels() {
        return this.models;
    }

    public Integer getMonth() {
        return this.month;
    }

    public Date getPodDateEnd() {
        return this.podDateEnd;
    }

    public Date getPodDateStart() {
        return this.podDateStart;
    }

    public List<Integer> getReasonsId() {
        return this.reasonsId;
    }

    public List<Integer> getSectorsId() {
        return this.sectorsId;
    }

    public Date getShippingDateEnd() {
        return this.shippingDateEnd;
    }

    public Date getShippingDateStart() {
        return this.shippingDateStart;
    }

    public List<TimeTravelStatus> getStatus() {
        return this.status;
    }

    public List<Integer> getToCitiesId() {
        return this.toCitiesId;
    }

    public List<Long> getToLocationsId() {
        return this.toLocationsId;
    }

    public String getToUf() {
        return this.toUf;
    }

    public List<String> getToUfs() {
        return this.toUfs;
    }

    public Integer getTransitDays() {
        return this.transitDays;
    }

    public List<String> getVehiclesId() {
        return this.vehiclesId;
    }

    public Integer getYear() {
        return this.year;
    }

    /**
     * Setters assign the given reference without copying it or checking for null, and passing null
     * returns the field to its unset state.
     */
    public void setCountriesId(final List<Integer> countriesId) {
        this.countriesId = countriesId;
    }

    public void setDateEnd(final Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDateStart(final Date dateStart) {
        this.dateStart = dateStart;
    }

    public void setFromCitiesId(final List<Integer> fromCitiesId) {
        this.fromCitiesId = fromCitiesId;
    }

    public void setFromLocationsId(final List<Long> fromLocationsId) {
        this.fromLocationsId = fromLocationsId;
    }

    public void setFromUf(final String fromUf) {
        this.fromUf = fromUf;
    }

    public void setFromUfs(final List<String> fromUfs) {
        this.fromUfs = fromUfs;
    }

    public void setModels(final List<String> models) {
        this.models = models;
    }

    public void setMonth(final Integer month) {
        this.month = month;
    }

    public void setPodDateEnd(final Date podDateEnd) {
        this.podDateEnd = podDateEnd;
    }

    public void setPodDateStart(final Date podDateStart) {
        this.podDateStart = podDateStart;
    }

    public void setReasonsId(final List<Integer> reasonsId) {
        this.reasonsId = reasonsId;
    }

    public void setSectorsId(final List<Integer> sectorsId) {
        this.sectorsId = sectorsId;
    }

    public void setShippingDateEnd(final Date shippingDateEnd) {
        this.shippingDateEnd = shippingDateEnd;
    }

    public void setShippingDateStart(final Date shippingDateStart) {
        this.shippingDateStart = shippingDateStart;
    }

    public void setStatus(final List<TimeTravelStatus> status) {
        this.status = status;
    }

    public void setToCitiesId(final List<Integer> toCitiesId) {
        this.toCitiesId = toCitiesId;
    }

    public void setToLocationsId(final List<Long> toLocationsId) {
        this.toLocationsId = toLocationsId;
    }

    public void setToUf(final String toUf) {
        this.toUf = toUf;
    }

    public void setToUfs(final List<String> toUfs) {
        this.toUfs = toUfs;
    }

    public void setTransitDays(final Integer transitDays) {
        this.transitDays = transitDays;
    }

    public void setVehiclesId(final List<String> vehiclesId) {
        this.vehiclesId = vehiclesId;
    }

    public void setYear(final Integer year) {
        this.year = year;
    }

}
