/*
 * Carries a timestamped result that is either a list of text messages or an error message with its
 * stack trace as text. It is Serializable, so it can be written out together with its Date, list
 * and strings. Each non-empty constructor stamps occurredWhen with the current time, and id is set
 * only through its setter.
 */
package com.ibm.fiat.epod.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDTO implements Serializable {

	private Integer id;
	private Date occurredWhen;
	private List<String> messages;

	private String errorMessage;
	private String errorStackTrace;

	public MessageDTO() {
		super();
	}

	/**
	 * Wraps the single message in a new mutable ArrayList, so more entries can be added through
	 * getMessages() later.
	 */
	public MessageDTO(String message) {
		super();
		this.occurredWhen = new Date();
		this.messages = new ArrayList<String>();
		this.messages.add(message);
	}

	public MessageDTO(List<String> messages) {
		super();
		this.occurredWhen = new Date();
		// Stores the caller's list itself, not a copy, so later changes to that list show up here.
		this.messages = messages;
	}

	/**
	 * Leaves messages null, so code reading an error result must not assume a list is present.
	 */
	public MessageDTO(String errorMessage, String errorStackTrace) {
		super();
		this.occurredWhen = new Date();
		this.errorMessage = errorMessage;
		this.errorStackTrace = errorStackTrace;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorStackTrace() {
		return errorStackTrace;
	}

	public Integer getId() {
		return id;
	}

	public List<String> getMessages() {
		return messages;
	}

	public Date getOccurredWhen() {
		return occurredWhen;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setErrorStackTrace(String errorStackTrace) {
		this.errorStackTrace = errorStackTrace;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public void setOccurredWhen(Date occurredWhen) {
		this.occurredWhen = occurredWhen;
	}
}
