/*
 * Holds one goods line of a dispatch record, nested in SgSendgoodsReDomain and returned by the
 * goods page query. Amounts and quantities are BigDecimal, so a value such as 3.455 keeps its
 * exact scale until an export rounds it.
 */
package cn.com.qj.bff.domain.sg;

import java.math.BigDecimal;

/**
 * One goods line of a dispatch record.
 */
public class SgSendgoodsGoodsDomain {

	/**
	 * Links the line to its dispatch record; the test saves each line with its parent's code.
	 */
	private String sendgoodsCode;
	private String contractBillcode;
	private String contractNbbillcode;
	private String goodsNo;
	private String goodsName;
	/**
	 * The export test expects lines marked "0" to show price and quantity rounded to two places,
	 * and a line marked "1" to show them as stored.
	 */
	private String contractGoodsGtype;
	/**
	 * Trace from the test: 3.455 exports as 3.46 (half up) when gtype is "0", and as 3.455 when it
	 * is "1".
	 */
	private BigDecimal pricesetNprice;
	private BigDecimal contractGoodsPrice;
	/**
	 * Likewise, 1.005 becomes 1.01 or stays 1.005.
	 */
	private BigDecimal goodsAhnum;
	private BigDecimal goodsCamount;
	private BigDecimal contractGoodsMoney;
	private BigDecimal goodsAhweight;
	/**
	 * The test sends "1" or null here and expects 是 or 否 in the appraisal column.
	 */
	private String contractGoodsAppraise;

	public String getSendgoodsCode() {
		return sendgoodsCode;
	}

	public void setSendgoodsCode(String sendgoodsCode) {
		this.sendgoodsCode = sendgoodsCode;
	}

	public String getContractBillcode() {
		return contractBillcode;
	}

	public void setContractBillcode(String contractBillcode) {
		this.contractBillcode = contractBillcode;
	}

	public String getContractNbbillcode() {
		return contractNbbillcode;
	}

	public void setContractNbbillcode(String contractNbbillcode) {
		this.contractNbbillcode = contractNbbillcode;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getContractGoodsGtype() {
		return contractGoodsGtype;
	}

	public void setContractGoodsGtype(String contractGoodsGtype) {
		this.contractGoodsGtype = contractGoodsGtype;
	}

	public BigDecimal getPricesetNprice() {
		return pricesetNprice;
	}

	public void setPricesetNprice(BigDecimal pricesetNprice) {
		this.pricesetNprice = pricesetNprice;
	}

	public BigDecimal getContractGoodsPrice() {
		return contractGoodsPrice;
	}

	public void setContractGoodsPrice(BigDecimal contractGoodsPrice) {
		this.contractGoodsPrice = contractGoodsPrice;
	}

	public BigDecimal getGoodsAhnum() {
		return goodsAhnum;
	}

	public void setGoodsAhnum(BigDecimal goodsAhnum) {
		this.goodsAhnum = goodsAhnum;
	}

	public BigDecimal getGoodsCamount() {
		return goodsCamount;
	}

	public void setGoodsCamount(BigDecimal goodsCamount) {
		this.goodsCamount = goodsCamount;
	}

	public BigDecimal getContractGoodsMoney() {
		return contractGoodsMoney;
	}

	public void setContractGoodsMoney(BigDecimal contractGoodsMoney) {
		this.contractGoodsMoney = contractGoodsMoney;
	}

	public BigDecimal getGoodsAhweight() {
		return goodsAhweight;
	}

	public void setGoodsAhweight(BigDecimal goodsAhweight) {
		this.goodsAhweight = goodsAhweight;
	}

	public String getContractGoodsAppraise() {
		return contractGoodsAppraise;
	}

	public void setContractGoodsAppraise(String contractGoodsAppraise) {
		this.contractGoodsAppraise = contractGoodsAppraise;
	}
}
