/*
 * Serializable bean holding the head of an incoming request. The query services read corpID to
 * scope their database lookups and echo the other fields into the response head.
 */
package caltaTro;

import java.io.Serializable;

public class RequestHeadInfo implements Serializable {
	protected String code;
	protected String corpID;
	protected String appID;
	/**
	 * Copied unchanged into ResponseHeadInfo.requestTime, so its format is whatever the caller
	 * sent.
	 */
	protected String submitTime;
	protected String version;
	protected String priority;
	/* 应用密码 */
	protected String appPwd;

	public String getAppPwd() {
		return appPwd;
	}

	public void setAppPwd(String appPwd) {
		this.appPwd = appPwd;
	}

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

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String value) {
		this.submitTime = value;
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
}
