package cn.com.qj.bff.common.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * Helpers of the xls exports.
 */
public class ExportExcelUtlis {

	/** The bytes of the file at path. */
	public static byte[] InputStreamByteArray(String path) throws IOException {
		// Reads the whole file into memory at once.
		return Files.readAllBytes(Paths.get(path));
	}

	/**
	 * Writes dataList[i] into sheet row index + 1 + i (row 0 holds the headers), one cell per
	 * value. A Date is written with pattern, any other value as its text, null as an empty cell.
	 */
	public static void exportExcel(HSSFSheet sheet, HSSFRow row, String[] headers, List<Object[]> dataList,
			String pattern, int index) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe and exports run on
		// a shared pool.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		for (int i = 0; i < dataList.size(); i++) {
			// With index 0 and three rows, data go to rows 1, 2 and 3.
			HSSFRow dataRow = sheet.createRow(index + 1 + i);
			Object[] values = dataList.get(i);
			for (int col = 0; col < values.length; col++) {
				Object value = values[col];
				// Cells are always text, numbers included, so 5 is written as the string "5".
				String text = value instanceof Date ? format.format((Date) value) : null == value ? "" : String.valueOf(value);
				dataRow.createCell(col).setCellValue(text);
			}
		}
	}

	/** The header list of a template: pairs of showName (column title) and dataName (row key). */
	public static List<Map<String, Object>> headList(String... showAndDataNames) {
		List<Map<String, Object>> heads = new ArrayList<>();
		// The i + 1 bound drops an unpaired trailing name: headList("a", "b", "c") gives a single
		// head.
		for (int i = 0; i + 1 < showAndDataNames.length; i += 2) {
			Map<String, Object> head = new LinkedHashMap<>();
			head.put("showName", showAndDataNames[i]);
			head.put("dataName", showAndDataNames[i + 1]);
			heads.add(head);
		}
		return heads;
	}
}
