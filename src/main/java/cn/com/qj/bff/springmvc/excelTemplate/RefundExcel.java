/*
 * Builds the refund order export's columns; the async export test expects exactly these four
 * titles for refundOrderExport.
 */
package cn.com.qj.bff.springmvc.excelTemplate;

import static cn.com.qj.bff.common.util.ExportExcelUtlis.headList;

import java.util.List;
import java.util.Map;

/**
 * Header lists of the refund exports.
 */
public class RefundExcel {

	/** 退货单 */
	public static List<Map<String, Object>> covertRefundOrderExcelParam() {
		return headList("退货单号", "refundCode", "订单号", "contractBillcode", "退款金额", "refundMoney", "退货原因", "refundReason");
	}
}
