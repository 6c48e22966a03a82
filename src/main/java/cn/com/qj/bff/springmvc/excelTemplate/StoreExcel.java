/*
 * Builds the store export's four columns (code, name, phone and address) as pairs of title and row
 * key.
 */
package cn.com.qj.bff.springmvc.excelTemplate;

import static cn.com.qj.bff.common.util.ExportExcelUtlis.headList;

import java.util.List;
import java.util.Map;

/**
 * Header lists of the store exports.
 */
public class StoreExcel {

	/** 门店 */
	public static List<Map<String, Object>> covertOrderRetailerShopExcelParam() {
		return headList("门店编号", "storeCode", "门店名称", "storeName", "联系电话", "storePhone", "地址", "storeAddress");
	}
}
