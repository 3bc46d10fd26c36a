package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The <code>LoginDTO</code> class holds what the user gave at login (or what a kept session
 * restores) and the device position at that moment.
 */
public class LoginDTO implements Serializable {

	private String username;
	private String password;
	private Boolean keepLoggedIn;
	private BigDecimal latitude;
	private BigDecimal longitude;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public Boolean getKeepLoggedIn() {
		return keepLoggedIn;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setKeepLoggedIn(Boolean keepLoggedIn) {
		this.keepLoggedIn = keepLoggedIn;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

}
