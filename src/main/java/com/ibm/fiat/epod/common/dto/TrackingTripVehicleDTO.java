/*
 * Holds one vehicle's entry within a tracked trip as a Serializable bean, with its identifiers, a
 * free-text status, two delivery dates and destination data. There is no equals or hashCode, so
 * lists of these compare by object identity.
 */
package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;
import java.util.Date;

public class TrackingTripVehicleDTO implements Serializable{

	private String vin;
	private String nfVeiculo;
	/**
	 * Status is a plain String here, so unlike ShippingDTO's StatusEnum any text, including null
	 * or empty, is accepted.
	 */
	private String status;
	private Date previsaoEntregaETA;
	/**
	 * Stored alongside previsaoEntregaETA, but setting one never touches the other, so callers
	 * must keep the pair in step.
	 */
	private String justificativaRecalculoETA;
	/**
	 * A second, separate delivery date; nothing here relates it to previsaoEntregaETA or checks
	 * their order.
	 */
	private Date dataPrevistaEntrega;
	private String nfCnpjLocalEntrega;
	private String nfMunicipioDestino;
	private String nfUfDestino;
	
	public Date getDataPrevistaEntrega() {
		return dataPrevistaEntrega;
	}
	public String getJustificativaRecalculoETA() {
		return justificativaRecalculoETA;
	}
	public String getNfCnpjLocalEntrega() {
		return nfCnpjLocalEntrega;
	}
	public String getNfMunicipioDestino() {
		return nfMunicipioDestino;
	}
	public String getNfUfDestino() {
		return nfUfDestino;
	}
	public String getNfVeiculo() {
		return nfVeiculo;
	}
	public Date getPrevisaoEntregaETA() {
		return previsaoEntregaETA;
	}
	public String getStatus() {
		return status;
	}
	public String getVin() {
		return vin;
	}
	public void setDataPrevistaEntrega(Date dataPrevistaEntrega) {
		this.dataPrevistaEntrega = dataPrevistaEntrega;
	}
	public void setJustificativaRecalculoETA(String justificativaRecalculoETA) {
		this.justificativaRecalculoETA = justificativaRecalculoETA;
	}
	public void setNfCnpjLocalEntrega(String nfCnpjLocalEntrega) {
		this.nfCnpjLocalEntrega = nfCnpjLocalEntrega;
	}
	public void setNfMunicipioDestino(String nfMunicipioDestino) {
		this.nfMunicipioDestino = nfMunicipioDestino;
	}
	public void setNfUfDestino(String nfUfDestino) {
		this.nfUfDestino = nfUfDestino;
	}
	public void setNfVeiculo(String nfVeiculo) {
		this.nfVeiculo = nfVeiculo;
	}
	public void setPrevisaoEntregaETA(Date previsaoEntregaETA) {
		this.previsaoEntregaETA = previsaoEntregaETA;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	
	

}
