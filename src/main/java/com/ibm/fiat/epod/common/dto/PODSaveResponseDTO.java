/*
 * Reports what a POD save produced: the stored POD id as a Long, the shipping id as a String, and
 * three broadcast flags. It extends no base type and adds no equality rules.
 */
package com.ibm.fiat.epod.common.dto;

public class PODSaveResponseDTO {
	/**
	 * The flags are primitive booleans that start false, so they are never null and stay false
	 * unless a constructor or setter turns them on.
	 */
	private boolean broadcastToOBT = false;
	private boolean broadcastToSada = false;
	private boolean broadcastToSAP = false;
	private Long podServiceId;
	private String shippingServiceId;

	public PODSaveResponseDTO() {
		super();
	}

	/**
	 * Leaves all three broadcast flags at false.
	 */
	public PODSaveResponseDTO(Long podServiceId, String shippingServiceId) {
		super();
		this.podServiceId = podServiceId;
		this.shippingServiceId = shippingServiceId;
	}

	/**
	 * Takes the flags in the order broadcastToOBT, broadcastToSada, broadcastToSAP, which differs
	 * from the getter and setter order. Callers must therefore match arguments by position.
	 */
	public PODSaveResponseDTO(Long podServiceId, String shippingServiceId, boolean broadcastToOBT, boolean broadcastToSada, boolean broadcastToSAP) {
		super();
		this.podServiceId = podServiceId;
		this.shippingServiceId = shippingServiceId;
		this.broadcastToOBT = broadcastToOBT;
		this.broadcastToSada = broadcastToSada;
		this.broadcastToSAP = broadcastToSAP;
	}

	public boolean getBroadcastToOBT() {
		return broadcastToOBT;
	}
	
	public boolean getBroadcastToSAP() {
		return broadcastToSAP;
	}
	
	public boolean getBroadcastToSada() {
		return broadcastToSada;
	}

	public Long getPodServiceId() {
		return podServiceId;
	}

	public String getShippingServiceId() {
		return shippingServiceId;
	}

	public void setBroadcastToOBT(boolean broadcastToOBT) {
		this.broadcastToOBT = broadcastToOBT;
	}

	public void setBroadcastToSAP(boolean broadcastToSAP) {
		this.broadcastToSAP = broadcastToSAP;
	}

	public void setBroadcastToSada(boolean broadcastToSada) {
		this.broadcastToSada = broadcastToSada;
	}

	public void setPodServiceId(Long podServiceId) {
		this.podServiceId = podServiceId;
	}

	public void setShippingServiceId(String shippingServiceId) {
		this.shippingServiceId = shippingServiceId;
	}
}
