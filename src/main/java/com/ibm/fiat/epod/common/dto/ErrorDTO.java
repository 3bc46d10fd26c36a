package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Does not extend DTOBase; id is a plain Integer field, not an overridden getId.
 */
public class ErrorDTO implements Serializable{
	// The id of the error.
	private Integer id;

	// The time when the error occurred
	private Date occurredWhen;

	// The error message
	private String message;

	// The stacktrace of the error
	private String stackTrace;

	public ErrorDTO(){}

	/**
	 * Stamps occurredWhen with the current time at construction, and id stays null. The
	 * no-argument constructor leaves occurredWhen null.
	 */
	public ErrorDTO(String message, String stackTrace) {
		this.occurredWhen = new Date();
		this.message = message;
		this.stackTrace = stackTrace;
	}

	public Integer getId() {
		return id;
	}
	public String getMessage() {
		return message;
	}
	public Date getOccurredWhen() {
		return occurredWhen;
	}
	public String getStackTrace() {
		return stackTrace;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public void setOccurredWhen(Date occurredWhen) {
		this.occurredWhen = occurredWhen;
	}
	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}



}
