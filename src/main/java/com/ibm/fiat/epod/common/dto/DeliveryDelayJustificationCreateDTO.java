package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Does not extend DTOBase, so it has no getId; it implements Serializable directly.
 */
public class DeliveryDelayJustificationCreateDTO implements Serializable{

	/** The days. */
	private Integer days;

	/** The deliveryDelayReasonId. */
	private Integer deliveryDelayReasonId;
	
	/** The list of vehicleShippedIds to which should be added a justification. */
	private List<Long> vehicleShippedIds;
	
	public DeliveryDelayJustificationCreateDTO() {

	}
	
	/** @return {@link #days} */
	public Integer getDays() {
		return days;
	}
	
	/** @return {@link #deliveryDelayReasonId} */
	public Integer getDeliveryDelayReasonId() {
		return deliveryDelayReasonId;
	}

	/** @return {@link #vehicleShippedIds} */
	public List<Long> getVehicleShippedIds() {
		// Returns the stored list itself, which is null until set. Being a List, it keeps
		// duplicate ids.
		return vehicleShippedIds;
	}

	/**
	 * days is not checked, so null, zero and negative values are all accepted.
	 */
	public void setDays(Integer days) {
		this.days = days;
	}	
	
	/** @param deliveryDelayReasonId Set as {@link #deliveryDelayReasonId} */
	public void setDeliveryDelayReasonId(Integer deliveryDelayReasonId) {
		this.deliveryDelayReasonId = deliveryDelayReasonId;
	}

	/** @param vehicleShippedIds Set as {@link #vehicleShippedIds} */
	public void setVehicleShippedIds(List<Long> vehicleShippedIds) {
		this.vehicleShippedIds = vehicleShippedIds;
	}

}
