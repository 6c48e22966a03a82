/*
 * Builds the column lists of the order exports through headList; each pair of arguments becomes
 * one column, in the order given.
 */
package cn.com.qj.bff.springmvc.excelTemplate;

import static cn.com.qj.bff.common.util.ExportExcelUtlis.headList;

import java.util.List;
import java.util.Map;

/**
 * Header lists of the order exports.
 */
public class OrderExcel {

	/** 订单 */
	public static List<Map<String, Object>> covertOrderRetailerOldPgExcelParam() {
		return headList("订单号", "contractBillcode", "客户名称", "memberBname", "订单金额", "contractMoney", "下单时间", "gmtCreate");
	}

	/** 订单汇总 */
	public static List<Map<String, Object>> covertOrderRetailerOldPgSumExcelParam() {
		return headList("客户名称", "memberBname", "订单数", "contractNum", "订单总额", "contractMoney");
	}

	/** 出库单 */
	public static List<Map<String, Object>> covertOrderRetailerOutExcelParam() {
		// sendgoodsCode and sendgoodsGddate are the field names of SgSendgoodsReDomain.
		return headList("订单号", "contractBillcode", "发货单号", "sendgoodsCode", "出库时间", "sendgoodsGddate");
	}

	/** 对账明细 */
	public static List<Map<String, Object>> covertOrderFxDetaiHeadExcelParam() {
		// FAmount is spelled here as in the statement templates and the tests, with capital F and
		// A.
		return headList("订单号", "contractBillcode", "货品名称", "goodsName", "数量", "goodsNum", "金额", "FAmount");
	}

	/** 货运单 */
	public static List<Map<String, Object>> covertFreightOrderExcelParam() {
		return headList("货运单号", "freightCode", "承运商", "carrierName", "运费", "freightMoney");
	}
}
