/*
 * Builds the column lists of the goods request and warehouse stock exports through headList, four
 * columns each, with titles paired to row keys.
 */
package cn.com.qj.bff.springmvc.excelTemplate;

import static cn.com.qj.bff.common.util.ExportExcelUtlis.headList;

import java.util.List;
import java.util.Map;

/**
 * Header lists of the goods exports.
 */
public class GoodsExcel {

	/** 货品申请 */
	public static List<Map<String, Object>> covertOrderRetailerGoodsExcelParam() {
		return headList("货品编号", "goodsNo", "货品名称", "goodsName", "规格", "skuName", "价格", "pricesetNprice");
	}

	/** 仓库库存 */
	public static List<Map<String, Object>> covertWarehouseInventoryExcelParam() {
		return headList("仓库名称", "warehouseName", "货品编号", "goodsNo", "货品名称", "goodsName", "库存数量", "goodsSupplynum");
	}
}
