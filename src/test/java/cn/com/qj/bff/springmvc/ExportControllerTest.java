/*
 * Drives each export endpoint through real HTTP on the running service. A cookie-keeping client
 * signs in, rows are saved through /router, an export is posted, and the saved file is found
 * through the file query. The file is then downloaded so its cells, merged regions, PDF text or
 * zip entries can be checked. Jobs that finish after the response are polled for with awaitFile,
 * while the synchronous ones are read at once. Each test saves under its own api codes and file
 * names so their data don't mix, and makePage is checked directly.
 */
package cn.com.qj.bff.springmvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/**
 * Each export job over HTTP as the service joins it, against the backend stand-ins: sign in,
 * save rows to the router, export, then read the saved file back.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class ExportControllerTest {

	/**
	 * DEFINED_PORT starts the server on the configured port, 8080 unless set, which BASE must
	 * match.
	 */
	private static final String BASE = "http://localhost:8080";
	/**
	 * Two columns, so each exported goods row yields two cells.
	 */
	private static final String GOODS_HEAD = "[{\"showName\":\"编号\",\"dataName\":\"goodsNo\"},{\"showName\":\"名称\",\"dataName\":\"goodsName\"}]";

	private final ObjectMapper mapper = new ObjectMapper();
	/**
	 * Its CookieManager keeps the session cookie from /login, so later posts on it are signed in.
	 */
	private final HttpClient user = client();

	@BeforeEach
	void signIn() throws Exception {
		// JUnit makes a new instance for each test, so each test signs in on its own fresh client.
		post(user, "/login", "userCode", "u1", "userPcode", "p1", "tenantCode", "00000000");
	}

	@Test
	void exportComExcelAppendsEveryPage() throws Exception {
		// Three rows read two to a page make two pages; all three appearing in the sheet shows
		// that every page is appended.
		saveGoods("PagedGoods", 3);
		post(user, "/export/exportComExcel", "apiRouter", "vd.goods.queryPagedGoodsPage", "fileName", "paged", "rows", "2",
				"headMap", GOODS_HEAD);
		// exportComExcel prefixes today's date to the name. awaitFile polls because the file
		// appears after the response.
		HSSFSheet sheet = sheet(download(awaitFile(today() + "-paged")));
		assertEquals(today() + "-paged", sheet.getSheetName());
		assertEquals(Arrays.asList("编号", "名称", "G1", "货品1", "G2", "货品2", "G3", "货品3"), cells(sheet));
	}

	@Test
	void exportComExcelReturnFmFileReDomainBeanAnswersTheFullUrl() throws Exception {
		saveGoods("SyncGoods", 1);
		Map<String, Object> file = json(post(user, "/export/exportComExcelReturnFmFileReDomainBean", "apiRouter",
				"vd.goods.querySyncGoodsPage", "fileName", "sync", "headMap", GOODS_HEAD));
		String fileUrl = (String) file.get("fileUrl");
		// The answer carries the full URL, while rootPath is the relative path after /files/.
		assertEquals(BASE + "/files/" + file.get("rootPath"), fileUrl);
		// A fresh client without the session cookie fetches the file.
		byte[] bytes = client().send(HttpRequest.newBuilder(URI.create(fileUrl)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
		assertEquals(Arrays.asList("编号", "名称", "G1", "货品1"), cells(sheet(bytes)));
	}

	@Test
	void exportComExcelByFileNameSavesUnderTheGivenName() throws Exception {
		saveGoods("NamedGoods", 1);
		post(user, "/export/exportComExcelByFileName", "apiRouter", "vd.goods.queryNamedGoodsPage", "fileName", "named",
				"headMap", GOODS_HEAD);
		// files() is read without polling; the file must already exist when the post returns.
		assertEquals(Arrays.asList("编号", "名称", "G1", "货品1"), cells(sheet(download(files("named").get(0)))));
	}

	@Test
	void anExportWithNoUserBadFileNameOrEmptyListSavesNothing() throws Exception {
		saveGoods("RefusedGoods", 1);
		// client() never signed in, so there is no session and no user.
		post(client(), "/export/exportComExcelByFileName", "apiRouter", "vd.goods.queryRefusedGoodsPage", "fileName", "nobody",
				"headMap", GOODS_HEAD);
		assertTrue(files("nobody").isEmpty());
		post(user, "/export/exportComExcelByFileName", "apiRouter", "vd.goods.queryRefusedGoodsPage", "fileName", " ",
				"headMap", GOODS_HEAD);
		assertTrue(files(" ").isEmpty());
		post(user, "/export/exportComExcelByFileName", "apiRouter", "vd.goods.queryRefusedGoodsPage", "fileName",
				"../escaped", "headMap", GOODS_HEAD);
		assertTrue(files("../escaped").isEmpty());
		// Checks that nothing was written at the root of the file system either.
		assertFalse(Files.exists(Paths.get("/escaped.xls")));
		// An empty listMap has no strings to zip.
		post(user, "/export/exportFileZip", "fileName", "emptyZip", "fileType", "txt", "listMap", "{}");
		assertTrue(files("emptyZip").isEmpty());
	}

	@Test
	void exportExcelAsyUsesTheTemplateAndDeletesItsProgressRecord() throws Exception {
		HttpClient asyUser = client();
		// A separate user, so the progress record lookup by asyP sees only this test's records.
		post(asyUser, "/login", "userCode", "u2", "userPcode", "asyP", "tenantCode", "00000000");
		saveRow("oc.refund.saveRefund", "{\"refundCode\":\"R1\",\"contractBillcode\":\"C1\",\"refundMoney\":5}");
		// The unknown template goes first; its absence is checked once the good file has appeared.
		post(asyUser, "/export/exportExcelAsy", "apiCode", "oc.refund.queryRefundPage", "fileName", "unknownTemplate",
				"excelTemplate", "noSuchTemplate");
		post(asyUser, "/export/exportExcelAsy", "apiCode", "oc.refund.queryRefundPage", "fileName", "refunds",
				"excelTemplate", "refundOrderExport");
		// refundReason was never saved, so its cell is empty, and the number 5 comes out as the
		// text "5". There is no date prefix here.
		assertEquals(Arrays.asList("退货单号", "订单号", "退款金额", "退货原因", "R1", "C1", "5", ""), cells(sheet(download(awaitFile("refunds")))));
		assertTrue(files("unknownTemplate").isEmpty());
		// Polls up to 50 times, 100 ms apart, about 5 s, for the progress record to be deleted.
		for (int i = 0; i < 50 && !progressRecords("asyP").isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(progressRecords("asyP").isEmpty());
	}

	@Test
	void exportExcelByDataRoundsFAmountHalfUp() throws Exception {
		post(user, "/export/exportExcelByData", "fileName", "amounts", "excelTemplate", "StatementExport", "dataList",
				"[{\"statementCode\":\"S1\",\"remark\":\"r\",\"FAmount\":12.345},{\"statementCode\":\"S2\",\"FAmount\":\"12.344\"}]");
		// 12.345 rounds half up to 12.35 and the text "12.344" to 12.34; the missing remark is an
		// empty cell.
		assertEquals(Arrays.asList("账单号", "摘要", "金额", "S1", "r", "12.35", "S2", "", "12.34"), cells(sheet(download(awaitFile("amounts")))));
	}

	@Test
	void exportCustomExcelByDataMergesRunsOfMergeCells() throws Exception {
		post(user, "/export/exportCustomExcelByData", "fileName", "merged", "excelTemplate", "DateBillExportSum", "dataList",
				"[{\"statementCode\":\"A\",\"memberBname\":\"合并\",\"FAmount\":\"B\"},{\"statementCode\":\"C\",\"memberBname\":\"合并\",\"FAmount\":\"合并\"}]");
		HSSFSheet sheet = sheet(download(awaitFile("merged")));
		assertEquals(Arrays.asList("账单号", "客户名称", "金额", "A", "合并", "B", "C", "合并", "合并"), cells(sheet));
		// A cell holding 合并 joins the region of the cell to its left: row 2 (A, 合并, B) gives A2:B2
		// and row 3 (C, 合并, 合并) gives A3:C3. The merged cells keep their text.
		assertEquals(Arrays.asList("A2:B2", "A3:C3"), Arrays.asList(sheet.getMergedRegion(0).formatAsString(),
				sheet.getMergedRegion(1).formatAsString()));
	}

	@Test
	void exportCustomPdfByDataSpansMergeCells() throws Exception {
		post(user, "/export/exportCustomPdfByData", "fileName", "spanned", "excelTemplate", "DateBillExportSum", "dataList",
				"[{\"statementCode\":\"甲\",\"memberBname\":\"合并\",\"FAmount\":\"乙\"},{\"statementCode\":\"丙\",\"memberBname\":\"丁\",\"FAmount\":\"7\"},"
						+ "{\"statementCode\":\"甲\",\"memberBname\":\"戊\",\"FAmount\":\"8\"}]");
		PdfReader reader = new PdfReader(download(awaitFile("spanned")));
		String text = PdfTextExtractor.getTextFromPage(reader, 1).replaceAll("\\s", "");
		// Whitespace is stripped before comparing. The spanned 合并 cell adds no text of its own, so
		// row one reads 甲乙.
		assertEquals("账单号客户名称金额甲乙丙丁7甲戊8", text);
	}

	@Test
	void exportSgExcelFiltersGoodsAndRoundsPrices() throws Exception {
		// SG1 has a date, while SG2 and SG3 have none, so the last time cell of their rows is
		// empty.
		saveRow("sg.sendgoods.saveSendgoods", "{\"sendgoodsCode\":\"SG1\",\"sendgoodsGddate\":\"2026-01-02 10:00:00\","
				+ "\"sgSendgoodsGoodsDomainList\":[" + goods("SG1", "P1", "苹果", "0", "1") + "," + goods("SG1", "P2", "梨", "0", "1") + "]}");
		saveRow("sg.sendgoods.saveSendgoods", "{\"sendgoodsCode\":\"SG2\",\"sgSendgoodsGoodsDomainList\":[" + goods("SG2", "P3", "苹果", "1", null) + "]}");
		saveRow("sg.sendgoods.saveSendgoods", "{\"sendgoodsCode\":\"SG3\",\"sgSendgoodsGoodsDomainList\":[" + goods("SG3", "P2", "梨", "0", "1") + "]}");
		// The lines are also saved on their own under saveSendgoodsGoods.
		saveRow("sg.sendgoods.saveSendgoodsGoods", "{\"sendgoodsCode\":\"SG1\",\"goodsName\":\"苹果\",\"goodsNo\":\"P1\"}");
		saveRow("sg.sendgoods.saveSendgoodsGoods", "{\"sendgoodsCode\":\"SG1\",\"goodsName\":\"梨\",\"goodsNo\":\"P2\"}");
		saveRow("sg.sendgoods.saveSendgoodsGoods", "{\"sendgoodsCode\":\"SG2\",\"goodsName\":\"苹果\",\"goodsNo\":\"P3\"}");
		saveRow("sg.sendgoods.saveSendgoodsGoods", "{\"sendgoodsCode\":\"SG3\",\"goodsName\":\"梨\",\"goodsNo\":\"P2\"}");
		String head = "[{\"showName\":\"发货单号\",\"dataName\":\"sendgoodsCode\"},{\"showName\":\"货品\",\"dataName\":\"goodsName\"},"
				+ "{\"showName\":\"单价\",\"dataName\":\"pricesetNprice\"},{\"showName\":\"数量\",\"dataName\":\"goodsAhnum\"},"
				+ "{\"showName\":\"评价\",\"dataName\":\"contractAppraise\"},{\"showName\":\"发货时间\",\"dataName\":\"sendgoodsGddate\"}]";
		post(user, "/export/exportSgExcel", "apiRouter", "sg.sendgoods.querySendgoodsPage", "fileName", "apples", "goodsName",
				"苹果", "headMap", head);
		// The goodsName filter keeps the two 苹果 lines. SG1's line has gtype "0", so 3.455 and
		// 1.005 round to 3.46 and 1.01. SG2's has "1" and stays unrounded, and its null appraisal
		// shows 否.
		assertEquals(Arrays.asList("发货单号", "货品", "单价", "数量", "评价", "发货时间", "SG1", "苹果", "3.46", "1.01", "是",
				"2026-01-02 10:00:00", "SG2", "苹果", "3.455", "1.005", "否", ""), cells(sheet(download(awaitFile(today() + "-apples")))));
		post(user, "/export/exportSgExcel", "apiRouter", "sg.sendgoods.querySendgoodsPage", "fileName", "pears", "goodsNo",
				"P2", "headMap", head);
		// The goodsNo filter P2 keeps the 梨 lines of SG1 and SG3, both gtype "0" and so rounded.
		assertEquals(Arrays.asList("发货单号", "货品", "单价", "数量", "评价", "发货时间", "SG1", "梨", "3.46", "1.01", "是",
				"2026-01-02 10:00:00", "SG3", "梨", "3.46", "1.01", "是", ""), cells(sheet(download(awaitFile(today() + "-pears")))));
	}

	@Test
	void exportFileZipSavesAZipOfEachStringOnce() throws Exception {
		post(user, "/export/exportFileZip", "fileName", "strings", "fileType", "txt", "listMap", "{\"a\":[\"x\",\"y\"],\"b\":[\"z\"]}");
		Map<String, Object> file = files("strings").get(0);
		assertTrue(file.get("fileUrl").toString().endsWith(".zip"));
		Map<String, String> entries = new TreeMap<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(download(file)))) {
			for (ZipEntry entry; null != (entry = zip.getNextEntry());) {
				entries.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		// The TreeMap sorts entry names, so the expected text has a fixed order.
		assertEquals("{a-0.txt=x, a-1.txt=y, b-0.txt=z}", entries.toString());
	}

	@Test
	void makePageTurnsPageAndRowsIntoARowWindow() {
		Map<String, Object> map = new HashMap<>();
		map.put("page", "3");
		map.put("rows", "10");
		SpringmvnNewController.makePage(map);
		// Trace: page 3 with 10 rows gives startRow (3 − 1) × 10 = 20 and endRow 20 + 10 = 30,
		// with page and rows turned into Integers.
		assertEquals(Arrays.asList(20, 30, 3, 10), Arrays.asList(map.get("startRow"), map.get("endRow"), map.get("page"), map.get("rows")));
		map.clear();
		map.put("rows", "0");
		SpringmvnNewController.makePage(map);
		// Rows "0" and no page fall back to page 1 and 10 rows, the window 0 to 10.
		assertEquals(Arrays.asList(0, 10, 1, 10), Arrays.asList(map.get("startRow"), map.get("endRow"), map.get("page"), map.get("rows")));
		map.clear();
		SpringmvnNewController.makePage(map);
		// With neither page nor rows, the map is left untouched.
		assertTrue(map.isEmpty());
	}

	private static String goods(String sendgoodsCode, String goodsNo, String goodsName, String gtype, String appraise) {
		// Every line has the same price 3.455, contract price 2 and quantity 1.005; a null
		// appraisal is written as JSON null.
		return "{\"sendgoodsCode\":\"" + sendgoodsCode + "\",\"goodsNo\":\"" + goodsNo + "\",\"goodsName\":\"" + goodsName + "\",\"contractGoodsGtype\":\"" + gtype
				+ "\",\"pricesetNprice\":3.455,\"contractGoodsPrice\":2,\"goodsAhnum\":1.005,\"contractGoodsAppraise\":"
				+ (null == appraise ? "null" : "\"" + appraise + "\"") + "}";
	}

	private void saveGoods(String table, int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			// The table name goes into both the save and the query api code, so each test exports
			// only its own goods.
			saveRow("vd.goods.save" + table, "{\"goodsNo\":\"G" + i + "\",\"goodsName\":\"货品" + i + "\"}");
		}
	}

	private void saveRow(String apiCode, String row) throws Exception {
		// Saved through the signed-in user's client.
		post(user, "/router", "apiCode", apiCode, "row", row);
	}

	private List<Map<String, Object>> files(String fileName) throws Exception {
		return query("fm.file.queryFilePage", "fileName", fileName);
	}

	private List<Map<String, Object>> progressRecords(String fchannelUser) throws Exception {
		return query("fm.fchannel.queryFchannelPage", "fchannelUser", fchannelUser);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> query(String apiCode, String key, String value) throws Exception {
		String map = mapper.writeValueAsString(Map.of(key, value));
		// Returns the page's list field.
		return (List<Map<String, Object>>) json(post(user, "/router", "apiCode", apiCode, "map", map)).get("list");
	}

	private Map<String, Object> awaitFile(String fileName) throws Exception {
		// Up to 100 tries, 100 ms apart, about 10 s, and then the test fails.
		for (int i = 0; i < 100; i++) {
			List<Map<String, Object>> files = files(fileName);
			if (!files.isEmpty()) {
				return files.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no file saved as " + fileName);
	}

	private byte[] download(Map<String, Object> file) throws Exception {
		// fileUrl in the file list is relative to /files/.
		URI uri = URI.create(BASE + "/files/" + file.get("fileUrl"));
		return user.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
	}

	private static HSSFSheet sheet(byte[] bytes) throws Exception {
		return new HSSFWorkbook(new ByteArrayInputStream(bytes)).getSheetAt(0);
	}

	/** The text of every cell of the sheet, row after row. */
	private static List<String> cells(HSSFSheet sheet) {
		List<String> cells = new ArrayList<>();
		for (Row row : sheet) {
			// Iteration yields only cells that exist, so an empty value must be written as an
			// empty text cell to show up as "".
			for (Cell cell : row) {
				// getStringCellValue throws on a numeric cell, so every exported cell must also be
				// text.
				cells.add(cell.getStringCellValue());
			}
		}
		return cells;
	}

	private Map<String, Object> json(String body) throws Exception {
		return mapper.readValue(body, new TypeReference<Map<String, Object>>() {});
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	private static HttpClient client() {
		// Each client has its own cookie store, so a new one has no session.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	private static String post(HttpClient client, String path, String... namesAndValues) throws Exception {
		StringJoiner form = new StringJoiner("&");
		// Arguments go in name and value pairs; an odd count makes the last namesAndValues[i + 1]
		// go out of bounds.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// UTF-8 form encoding carries the Chinese text, the space and ../ intact.
			form.add(URLEncoder.encode(namesAndValues[i], StandardCharsets.UTF_8) + "="
					+ URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
		// The body is returned whatever the status code is.
		return client.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}
}
