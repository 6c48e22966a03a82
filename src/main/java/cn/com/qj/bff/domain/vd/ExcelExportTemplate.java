/*
 * Builds the margin flow export's four columns through headList: member name, change, balance and
 * creation time.
 */
package cn.com.qj.bff.domain.vd;

import static cn.com.qj.bff.common.util.ExportExcelUtlis.headList;

import java.util.List;
import java.util.Map;

/**
 * Header lists of the account exports.
 */
public class ExcelExportTemplate {

	/** 保证金流水 */
	public static List<Map<String, Object>> marginBalancePageExcelParam() {
		return headList("客户名称", "memberName", "变动金额", "changeAmount", "余额", "balanceAmount", "时间", "gmtCreate");
	}
}
