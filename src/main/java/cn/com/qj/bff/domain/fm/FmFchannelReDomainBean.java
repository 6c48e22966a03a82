package cn.com.qj.bff.domain.fm;

/**
 * A stored file channel record, with its id.
 */
public class FmFchannelReDomainBean extends FmFchannelDomainBean {

	/**
	 * The id deleteFchannel takes to remove this record.
	 */
	private Integer fchannelId;

	public Integer getFchannelId() {
		return fchannelId;
	}

	public void setFchannelId(Integer fchannelId) {
		this.fchannelId = fchannelId;
	}
}
