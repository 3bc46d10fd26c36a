/*
 * Carries one shipment as a mutable bean: its id and number, departure and forecast arrival dates,
 * two plate strings, a StatusEnum status, a count of shipped vehicles, the shipping and delivery
 * locations, and the assigned driver's id, name, signature code and username. Every field starts
 * null and is filled only through the setters, and the class runs no validation or derivation of
 * its own. Identity rests on id alone, since equals and hashCode ignore every other field, so two
 * shipments with the same id but different dates or status count as one entry in sets and maps.
 */
package com.ibm.fiat.epod.common.dto;

import com.ibm.fiat.epod.common.dto.base.DTOBase;
import com.ibm.fiat.epod.common.enums.StatusEnum;

import java.util.Date;

public class ShippingDTO extends DTOBase{

	private String id;
	private String number;
	
	private Date departureDate;
	private Date arrivalForecastDate;
	
	private String licensePlate; //placa carreta
	private String licensePlateTractionVehicle; //placa meada
	
	private StatusEnum status;
	private Integer numberOfVehiclesShipped;
	
	/**
	 * Only the id of the shipping location is held, while the delivery location also carries a
	 * name and code; those three delivery fields are set independently and nothing here keeps them
	 * consistent.
	 */
	private Long shippingLocationId;
	
	private Long deliveryLocationId;
	private String deliveryLocationName;
	private String deliveryLocationCode;
	
	private Integer driverId;
	private String driverName;
	private String driverSignatureCode;
	private String driverUsername;
	
	public ShippingDTO() {}
	
	/**
	 * Folds only id into the hash: 31 * 1 + id.hashCode(), or 31 when id is null, which keeps it
	 * consistent with equals below.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass never equals a plain ShippingDTO even
		// when the ids match.
		if (getClass() != obj.getClass())
			return false;
		ShippingDTO other = (ShippingDTO) obj;
		// Two shipments whose id has not been set compare equal, so only one of them can sit in a
		// HashSet.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public Date getArrivalForecastDate() {
		return arrivalForecastDate;
	}

	public String getDeliveryLocationCode() {
		return deliveryLocationCode;
	}

	public Long getDeliveryLocationId() {
		return deliveryLocationId;
	}

	public String getDeliveryLocationName() {
		return deliveryLocationName;
	}

	public Date getDepartureDate() {
		return departureDate;
	}

	public Integer getDriverId() {
		return driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverSignatureCode() {
		return driverSignatureCode;
	}

	public String getDriverUsername() {
		return driverUsername;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * @return the licensePlate
	 */
	public String getLicensePlate() {
		return licensePlate;
	}

	/**
	 * @return the licensePlateTractionVehicle
	 */
	public String getLicensePlateTractionVehicle() {
		return licensePlateTractionVehicle;
	}

	public String getNumber() {
		return number;
	}

	public Integer getNumberOfVehiclesShipped() {
		return numberOfVehiclesShipped;
	}

	public Long getShippingLocationId() {
		return shippingLocationId;
	}

	public StatusEnum getStatus() {
		return status;
	}

	public void setArrivalForecastDate(Date arrivalForecastDate) {
		this.arrivalForecastDate = arrivalForecastDate;
	}

	public void setDeliveryLocationCode(String deliveryLocationCode) {
		this.deliveryLocationCode = deliveryLocationCode;
	}

	public void setDeliveryLocationId(Long deliveryLocationId) {
		this.deliveryLocationId = deliveryLocationId;
	}

	public void setDeliveryLocationName(String deliveryLocationName) {
		this.deliveryLocationName = deliveryLocationName;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that Date show through
	 * getDepartureDate.
	 */
	public void setDepartureDate(Date departureDate) {
		this.departureDate = departureDate;
	}

	public void setDriverId(Integer driverId) {
		this.driverId = driverId;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setDriverSignatureCode(String driverSignatureCode) {
		this.driverSignatureCode = driverSignatureCode;
	}

	public void setDriverUsername(String driverUsername) {
		this.driverUsername = driverUsername;
	}

	/**
	 * Changing id changes hashCode, so do not call this while the object is in a HashSet or is a
	 * HashMap key, or lookups will miss it.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param licensePlate the licensePlate to set
	 */
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	/**
	 * @param licensePlateTractionVehicle the licensePlateTractionVehicle to set
	 */
	public void setLicensePlateTractionVehicle(String licensePlateTractionVehicle) {
		this.licensePlateTractionVehicle = licensePlateTractionVehicle;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
	public void setNumberOfVehiclesShipped(Integer numberOfVehiclesShipped) {
		this.numberOfVehiclesShipped = numberOfVehiclesShipped;
	}

	public void setShippingLocationId(Long shippingLocationId) {
		this.shippingLocationId = shippingLocationId;
	}

	public void setStatus(StatusEnum status) {
		this.status = status;
	}
}
