/*
 * Holds one saved file as the file service describes it. It is a plain getter and setter bean, and
 * the export controller writes it out as JSON.
 */
package cn.com.qj.bff.common.bean;

/**
 * A file record of the file service.
 */
public class FmFileDomainBean {

	/**
	 * The tests look files up by this name. exportComExcel stores it with today's yyyyMMdd and a
	 * dash in front.
	 */
	private String fileName;
	private String fileOwner;
	private String fileType;
	private String fileSort;
	private String tenantCode;
	private String rootPath;
	/**
	 * In the file list this is a path under /files/, while the record the synchronous export
	 * answers carries a full URL built from rootPath.
	 */
	private String fileUrl;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileOwner() {
		return fileOwner;
	}

	public void setFileOwner(String fileOwner) {
		this.fileOwner = fileOwner;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileSort() {
		return fileSort;
	}

	public void setFileSort(String fileSort) {
		this.fileSort = fileSort;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}
