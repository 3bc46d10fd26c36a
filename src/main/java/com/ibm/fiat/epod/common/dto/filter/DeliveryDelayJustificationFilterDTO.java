/*
 * Holds origin and destination criteria as mirrored from/to lists, plus lists of vehicles, models,
 * sectors, reasons and TimeTravelStatus values, and two date ranges. All of these are nullable and
 * reached through bean get/set pairs. Each list is held by reference, so a caller that keeps a
 * list it passed in and later edits it changes this object too. No constructor is declared, so
 * Java supplies a public no-argument one that leaves every field null.
 */
package com.ibm.fiat.epod.common.dto.filter;

import com.ibm.fiat.epod.common.enums.TimeTravelStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DeliveryDelayJustificationFilterDTO implements Serializable {
	private List<Integer> countriesId;
	/**
	 * The from and to fields mirror each other: each side has its own location, uf and city list,
	 * and each is set independently of the other side.
	 */
	private List<Long> fromLocationsId;
	private List<Long> toLocationsId;
	private List<String> vehiclesId;
	private List<String> models;
	private List<Integer> sectorsId;
	private List<String> fromUfs;
	private List<Integer> fromCitiesId;
	private List<String> toUfs;
	private List<Integer> toCitiesId;
	private List<Integer> reasonsId;
	/**
	 * status is a list, so several TimeTravelStatus values can be given at once, unlike the single
	 * enum status in the claim filters.
	 */
	private List<TimeTravelStatus> status;
		
	/**
	 * There are two separate date ranges, one for shipping and one for pod. Neither start/end pair
	 * is checked, so a start later than its end is stored as is.
	 */
	private Date shippingDateStart;
	private Date shippingDateEnd;
	private Date podDateStart;
	private Date podDateEnd;

	
	public List<Integer> getCountriesId() {
		return countriesId;
	}
	public List<Integer> getFromCitiesId() {
		return fromCitiesId;
	}
	public List<Long> getFromLocationsId() {
		return fromLocationsId;
	}
	public List<String> getFromUfs() {
		return fromUfs;
	}
	public List<String> getModels() {
		return models;
	}
	public Date getPodDateEnd() {
		return podDateEnd;
	}
	public Date getPodDateStart() {
		return podDateStart;
	}
	public List<Integer> getReasonsId() {
		return reasonsId;
	}
	public List<Integer> getSectorsId() {
		return sectorsId;
	}
	public Date getShippingDateEnd() {
		return shippingDateEnd;
	}
	public Date getShippingDateStart() {
		return shippingDateStart;
	}
	public List<TimeTravelStatus> getStatus() {
		return status;
	}
	public List<Integer> getToCitiesId() {
		return toCitiesId;
	}
	public List<Long> getToLocationsId() {
		return toLocationsId;
	}
	public List<String> getToUfs() {
		return toUfs;
	}
	public List<String> getVehiclesId() {
		return vehiclesId;
	}
	public void setCountriesId(List<Integer> countriesId) {
		this.countriesId = countriesId;
	}
	public void setFromCitiesId(List<Integer> fromCitiesId) {
		this.fromCitiesId = fromCitiesId;
	}
	public void setFromLocationsId(List<Long> fromLocationsId) {
		this.fromLocationsId = fromLocationsId;
	}
	public void setFromUfs(List<String> fromUfs) {
		this.fromUfs = fromUfs;
	}
	public void setModels(List<String> models) {
		this.models = models;
	}
	public void setPodDateEnd(Date podDateEnd) {
		this.podDateEnd = podDateEnd;
	}
	public void setPodDateStart(Date podDateStart) {
		this.podDateStart = podDateStart;
	}
	public void setReasonsId(List<Integer> reasonsId) {
		this.reasonsId = reasonsId;
	}
	public void setSectorsId(List<Integer> sectorsId) {
		this.sectorsId = sectorsId;
	}
	public void setShippingDateEnd(Date shippingDateEnd) {
		this.shippingDateEnd = shippingDateEnd;
	}
	public void setShippingDateStart(Date shippingDateStart) {
		this.shippingDateStart = shippingDateStart;
	}
	public void setStatus(List<TimeTravelStatus> status) {
		this.status = status;
	}
	public void setToCitiesId(List<Integer> toCitiesId) {
		this.toCitiesId = toCitiesId;
	}
	public void setToLocationsId(List<Long> toLocationsId) {
		this.toLocationsId = toLocationsId;
	}
	public void setToUfs(List<String> toUfs) {
		this.toUfs = toUfs;
	}
	public void setVehiclesId(List<String> vehiclesId) {
		this.vehiclesId = vehiclesId;
	}

}
