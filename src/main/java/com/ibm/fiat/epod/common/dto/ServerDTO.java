/*
 * Describes a server host by its textual address, raw address bytes, host name and canonical host
 * name. It is Serializable, so it can be sent or stored as a whole.
 */
package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;

public class ServerDTO implements Serializable {

	private byte[] address;
	private String canonicalHostName;
	private String hostAddress;
	private String hostName;

	public ServerDTO() {
		super();
	}

	/**
	 * Takes arguments as address text, raw bytes, host name, then canonical name, an order unlike
	 * the field order. Callers must match arguments by position.
	 */
	public ServerDTO(String hostAddress, byte[] address, String hostName, String canonicalHostName) {
		super();
		this.hostAddress = hostAddress;
		this.address = address;
		this.hostName = hostName;
		this.canonicalHostName = canonicalHostName;
	}

	/**
	 * Returns the stored array itself, so a caller changing its bytes changes this DTO too.
	 */
	public byte[] getAddress() {
		return address;
	}

	public String getCanonicalHostName() {
		return canonicalHostName;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public String getHostName() {
		return hostName;
	}

	public void setAddress(byte[] address) {
		this.address = address;
	}

	public void setCanonicalHostName(String canonicalHostName) {
		this.canonicalHostName = canonicalHostName;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
}
