/*
 * Pairs a dispatch code and date with the goods lines sent under it; the list holds the base line
 * type.
 */
package cn.com.qj.bff.domain.sg;

import java.util.Date;
import java.util.List;

/**
 * A dispatch record with its goods lines.
 */
public class SgSendgoodsReDomain {

	private String sendgoodsCode;
	/**
	 * The export test expects this as yyyy-MM-dd HH:mm:ss text, and an empty cell when it is null.
	 */
	private Date sendgoodsGddate;
	private List<SgSendgoodsGoodsDomain> sgSendgoodsGoodsDomainList;

	public String getSendgoodsCode() {
		return sendgoodsCode;
	}

	public void setSendgoodsCode(String sendgoodsCode) {
		this.sendgoodsCode = sendgoodsCode;
	}

	public Date getSendgoodsGddate() {
		return sendgoodsGddate;
	}

	public void setSendgoodsGddate(Date sendgoodsGddate) {
		this.sendgoodsGddate = sendgoodsGddate;
	}

	public List<SgSendgoodsGoodsDomain> getSgSendgoodsGoodsDomainList() {
		return sgSendgoodsGoodsDomainList;
	}

	public void setSgSendgoodsGoodsDomainList(List<SgSendgoodsGoodsDomain> sgSendgoodsGoodsDomainList) {
		this.sgSendgoodsGoodsDomainList = sgSendgoodsGoodsDomainList;
	}
}
