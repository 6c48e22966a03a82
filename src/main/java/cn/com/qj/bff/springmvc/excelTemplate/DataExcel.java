package cn.com.qj.bff.springmvc.excelTemplate;

import static cn.com.qj.bff.common.util.ExportExcelUtlis.headList;

import java.util.List;
import java.util.Map;

/**
 * Header lists of the business data exports.
 */
public class DataExcel {

	/** 营业单 */
	public static List<Map<String, Object>> covertbusinessDatarRetailerExcelParam() {
		// businessDate fills the first column; an odd name count would drop the last name.
		return headList("营业日期", "businessDate", "门店名称", "storeName", "营业额", "businessMoney");
	}
}
