/*
 * Describes one file channel record as sent to the file service's fchannel calls. It is a plain
 * bean that FchannelService serializes to JSON whole.
 */
package cn.com.qj.bff.domain.fm;

/**
 * A file channel record: marks an export in progress.
 */
public class FmFchannelDomainBean {

	private String tenantCode;
	private String fchannelName;
	private String fileSort;
	/**
	 * Boxed, so an unset type stays null rather than 0.
	 */
	private Integer fchannelType;
	private String fchannelUrl;
	/**
	 * The async export test finds these records by fchannelUser equal to the signed-in user's
	 * userPcode, and expects none to remain once the file is saved.
	 */
	private String fchannelUser;
	private String fchannelPath;

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getFchannelName() {
		return fchannelName;
	}

	public void setFchannelName(String fchannelName) {
		this.fchannelName = fchannelName;
	}

	public String getFileSort() {
		return fileSort;
	}

	public void setFileSort(String fileSort) {
		this.fileSort = fileSort;
	}

	public Integer getFchannelType() {
		return fchannelType;
	}

	public void setFchannelType(Integer fchannelType) {
		this.fchannelType = fchannelType;
	}

	public String getFchannelUrl() {
		return fchannelUrl;
	}

	public void setFchannelUrl(String fchannelUrl) {
		this.fchannelUrl = fchannelUrl;
	}

	public String getFchannelUser() {
		return fchannelUser;
	}

	public void setFchannelUser(String fchannelUser) {
		this.fchannelUser = fchannelUser;
	}

	public String getFchannelPath() {
		return fchannelPath;
	}

	public void setFchannelPath(String fchannelPath) {
		this.fchannelPath = fchannelPath;
	}
}
