/*
 * Mutable record of one request's times, URL, tag, response code and status. PassportHttpRequest
 * fills in responseCode and responseStatus; of all the fields, only the start and end times can be
 * read back.
 */
package com.evrovan.passportsdk.http;

public class RequestInfo {

	private long startTime;
	private long endTime;
	/**
	 * Stored as given by setDuration; it is not computed from the two times.
	 */
	private long duration;
	private String responseStatus;
	private String tag;
	private String responseCode;
	private String url;

	public long getStartTime() {
		return startTime;
	}

	public void setDuration(final long duration) {
		this.duration = duration;
	}

	public void setTag(final String tag) {
		this.tag = tag;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setEndTime(final long endTime) {
		this.endTime = endTime;
	}

	public void setResponseCode(final String responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseStatus(final String responseStatus) {
		this.responseStatus = responseStatus;
	}
}
