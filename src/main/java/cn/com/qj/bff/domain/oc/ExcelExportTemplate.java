/*
 * Builds the column lists of the statement exports through headList, each pair giving a column
 * title and the row key read for it.
 */
package cn.com.qj.bff.domain.oc;

import static cn.com.qj.bff.common.util.ExportExcelUtlis.headList;

import java.util.List;
import java.util.Map;

/**
 * Header lists of the statement exports.
 */
public class ExcelExportTemplate {

	/** 覆盖账单 */
	public static List<Map<String, Object>> covertStatementConFlowHeadExcelParam() {
		// Three columns: statementCode, memberBname and FAmount. The merge and PDF tests expect
		// these titles for DateBillExportSum.
		return headList("账单号", "statementCode", "客户名称", "memberBname", "金额", "FAmount");
	}

	/** 覆盖账单明细 */
	public static List<Map<String, Object>> covertStatementConDetailsFlowHeadExcelParam() {
		return headList("账单号", "statementCode", "订单号", "contractBillcode", "货品名称", "goodsName", "金额", "FAmount");
	}

	/** 对账单 */
	public static List<Map<String, Object>> covertStatementFlowHeadExcelParam() {
		// These are the titles the StatementExport test expects, with FAmount rounded half up.
		return headList("账单号", "statementCode", "摘要", "remark", "金额", "FAmount");
	}

	/** 安心签对账单 */
	public static List<Map<String, Object>> covertStatementFlowAxHeadExcelParam() {
		return headList("账单号", "statementCode", "客户名称", "memberBname", "签署状态", "signState", "金额", "FAmount");
	}
}
