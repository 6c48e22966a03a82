/*
 * Carries the signed-in user's codes in the HTTP session; it is Serializable so the container can
 * store the session that holds it.
 */
package cn.com.qj.bff.core.auth;

import java.io.Serializable;

/**
 * The signed-in user, held in the HTTP session.
 */
public class UserSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userCode;
	private String userPcode;
	/**
	 * ExportController copies this into every paramMap as tenantCode.
	 */
	private String tenantCode;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserPcode() {
		return userPcode;
	}

	public void setUserPcode(String userPcode) {
		this.userPcode = userPcode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
