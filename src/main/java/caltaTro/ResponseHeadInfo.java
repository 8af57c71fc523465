/*
 * Serializable head of an outgoing response. Most fields are copied from the request head, while
 * responseTime and status are set by the service that answered.
 */
package caltaTro;

import java.io.Serializable;

public class ResponseHeadInfo implements Serializable {
	protected String code;
	protected String corpID;
	protected String appID;
	protected String requestTime;
	/**
	 * Set by the query services to a 17-digit yyyyMMddHHmmssSSS stamp; NullResponse leaves it
	 * null.
	 */
	protected String responseTime;
	protected String version;
	protected String priority;
	/**
	 * The services write "0" on success and "-1" on failure or an unknown operation code; this
	 * status is kept alongside ResultCode 0 or 1 in the body.
	 */
	protected String status;

	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		this.code = value;
	}

	public String getCorpID() {
		return corpID;
	}

	public void setCorpID(String value) {
		this.corpID = value;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String value) {
		this.appID = value;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String value) {
		this.requestTime = value;
	}

	public String getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(String value) {
		this.responseTime = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String value) {
		this.priority = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}
}
