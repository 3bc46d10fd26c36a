/*
 * Holds one tracked trip as a Serializable bean: string identifiers and origin data, a
 * current-position timestamp with location text and coordinates, and a list of per-vehicle
 * TrackingTripVehicleDTO entries. It declares no equals or hashCode, so two instances are equal
 * only when they are the same object. Every field starts null, and getters return exactly what the
 * setters stored, without copying or checks.
 */
package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class TrackingTripDTO implements Serializable{

	private String frota;
	private String chaveMDFe;
	private String chaveCTe;
	private String motorista;
	private String placa;
	private String cnpjLocalSaida;
	private String municipioSaida;
	private String nfTransporte;
	private String ufSaida;
	private Date dataHoraPosicaoAtual;
	private String localizacaoPosicaoAtual;
	private String ufPosicaoAtual;
	/**
	 * Coordinates are BigDecimal, so the decimal digits received are kept exactly instead of being
	 * rounded to a binary double.
	 */
	private BigDecimal latitudePosicaoAtual;
	private BigDecimal longitudePosicaoAtual;
	
	/**
	 * Stays null until setVeiculos is called, so readers must handle null as well as an empty
	 * list; for this object to serialize, both the list instance and its elements must be
	 * Serializable.
	 */
	private List<TrackingTripVehicleDTO> veiculos;
	
	public String getChaveCTe() {
		return chaveCTe;
	}
	public String getChaveMDFe() {
		return chaveMDFe;
	}
	public String getCnpjLocalSaida() {
		return cnpjLocalSaida;
	}
	public Date getDataHoraPosicaoAtual() {
		return dataHoraPosicaoAtual;
	}
	public String getFrota() {
		return frota;
	}
	public BigDecimal getLatitudePosicaoAtual() {
		return latitudePosicaoAtual;
	}
	public String getLocalizacaoPosicaoAtual() {
		return localizacaoPosicaoAtual;
	}
	public BigDecimal getLongitudePosicaoAtual() {
		return longitudePosicaoAtual;
	}
	public String getMotorista() {
		return motorista;
	}
	public String getMunicipioSaida() {
		return municipioSaida;
	}
	public String getNfTransporte() {
		return nfTransporte;
	}
	public String getPlaca() {
		return placa;
	}
	public String getUfPosicaoAtual() {
		return ufPosicaoAtual;
	}
	public String getUfSaida() {
		return ufSaida;
	}
	public List<TrackingTripVehicleDTO> getVeiculos() {
		return veiculos;
	}
	public void setChaveCTe(String chaveCTe) {
		this.chaveCTe = chaveCTe;
	}
	public void setChaveMDFe(String chaveMDFe) {
		this.chaveMDFe = chaveMDFe;
	}
	public void setCnpjLocalSaida(String cnpjLocalSaida) {
		this.cnpjLocalSaida = cnpjLocalSaida;
	}
	/**
	 * Keeps the given Date reference as is, so changing that Date later changes this trip's
	 * position time.
	 */
	public void setDataHoraPosicaoAtual(Date dataHoraPosicaoAtual) {
		this.dataHoraPosicaoAtual = dataHoraPosicaoAtual;
	}
	public void setFrota(String frota) {
		this.frota = frota;
	}
	public void setLatitudePosicaoAtual(BigDecimal latitudePosicaoAtual) {
		this.latitudePosicaoAtual = latitudePosicaoAtual;
	}
	public void setLocalizacaoPosicaoAtual(String localizacaoPosicaoAtual) {
		this.localizacaoPosicaoAtual = localizacaoPosicaoAtual;
	}
	public void setLongitudePosicaoAtual(BigDecimal longitudePosicaoAtual) {
		this.longitudePosicaoAtual = longitudePosicaoAtual;
	}
	public void setMotorista(String motorista) {
		this.motorista = motorista;
	}
	public void setMunicipioSaida(String municipioSaida) {
		this.municipioSaida = municipioSaida;
	}
	public void setNfTransporte(String nfTransporte) {
		this.nfTransporte = nfTransporte;
	}
	public void setPlaca(String placa) {
		this.placa = placa;
	}
	public void setUfPosicaoAtual(String ufPosicaoAtual) {
		this.ufPosicaoAtual = ufPosicaoAtual;
	}
	public void setUfSaida(String ufSaida) {
		this.ufSaida = ufSaida;
	}
	/**
	 * Keeps the caller's list reference, so adding to that list afterwards also changes this
	 * trip's vehicles.
	 */
	public void setVeiculos(List<TrackingTripVehicleDTO> veiculos) {
		this.veiculos = veiculos;
	}
}
