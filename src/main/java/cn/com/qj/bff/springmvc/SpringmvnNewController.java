/*
 * Builds spreadsheet, PDF and zip exports and stores each result through the file service as a
 * downloadable file. The paged exporters read one page at a time from a backend API named by
 * apiRouter and turn each page into row maps through the subclass's makeExcelData, or
 * makeExcelData1 for send-goods data. They append those rows to a single HSSF sheet, and when a
 * page comes back empty they write the workbook under /tmp, read it back and hand the bytes to
 * saveExcel, which Base64-encodes them and calls saveFile. The in-memory exporters take a ready
 * list of row maps and write it in one pass. Headers come from a headMap in infoMap or from
 * getHeadMap, and each entry links a display name (showName) to a row-map key (dataName); makePage
 * turns page and rows into the startRow and endRow sent with each request.
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.common.bean.FmFileDomainBean;
import cn.com.qj.bff.common.bean.FmFileReDomainBean;
import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.common.util.ExportExcelUtlis;
import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.domain.fm.FmFchannelDomainBean;
import cn.com.qj.bff.domain.fm.FmFchannelReDomainBean;
import cn.com.qj.bff.domain.sg.SgSendgoodsGoodsDomain;
import cn.com.qj.bff.domain.sg.SgSendgoodsGoodsReDomain;
import cn.com.qj.bff.domain.sg.SgSendgoodsReDomain;
import cn.com.qj.bff.domain.vd.ExcelExportTemplate;
import cn.com.qj.bff.service.fm.FchannelService;
import cn.com.qj.bff.service.sg.SgSendgoodsService;
import cn.com.qj.bff.springmvc.excelTemplate.DataExcel;
import cn.com.qj.bff.springmvc.excelTemplate.GoodsExcel;
import cn.com.qj.bff.springmvc.excelTemplate.OrderExcel;
import cn.com.qj.bff.springmvc.excelTemplate.RefundExcel;
import cn.com.qj.bff.springmvc.excelTemplate.StoreExcel;
import cn.com.qj.bff.thread.ThreadPoolFactory;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.yqbsoft.laser.service.suppercore.cache.dis.SupDisUtil;
import com.yqbsoft.laser.service.suppercore.file.FileBean;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.codec.Base64;
import com.yqbsoft.laser.service.tool.util.DateUtils;
import com.yqbsoft.laser.service.tool.util.ImageUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.MapUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MapUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Subclasses supply makeExcelData; the rest uses logger, htmlIBaseService, getUserSession,
 * getTenantCode and makeDefPage inherited from SpringmvcController.
 */
public abstract class SpringmvnNewController extends SpringmvcController {

	/**
	 * Saves, queries and deletes the file-channel records that mark an asynchronous export as in
	 * progress; used by exportExcelAsy, exportExcelByData, exportCustomExcelByData and
	 * exportCustomPdfByData.
	 */
	@Autowired
	private FchannelService fchannelService;
	
	/**
	 * Converts one page of JSON from apiRouter into row maps keyed by the headers' dataName
	 * values, shaped for excelTemplate. Returning null or an empty list is how the paged exporters
	 * learn there is no more data: they then write the file and stop, so an implementation that
	 * never returns empty keeps the loop requesting pages.
	 */
	protected abstract List<Map<String, Object>> makeExcelData(String json, String apiRouter,String excelTemplate);

	/**
	 * Writes every string in listMap to disk as a file, zips those files and saves the zip through
	 * saveExcel. listMap maps a key to an ordered list of file contents, paramMap supplies
	 * tenantCode and userCode, and fileMap supplies fileType (each entry's extension) and fileName
	 * (the zip's base name). Nothing is returned; failures are only logged.
	 */
	public void exportFileZip(HttpServletRequest request,
			Map<Object, List<String>> listMap, Map<String, Object> paramMap,
			Map<String, Object> fileMap) {
		// Any of the three maps null or empty stops the export before anything touches the disk.
		if (MapUtil.isEmpty(paramMap) || MapUtil.isEmpty(fileMap)
				|| MapUtil.isEmpty(listMap)) {
			logger.error("SpringmvnNewController.exportComExcel", "param is null");
			return;
		}

		// A missing fileType or fileName becomes an empty string, so the blank check below rejects
		// absent and blank values alike.
		String fileType = null == fileMap.get("fileType") ? "" : fileMap
				.get("fileType").toString();
		String fileName = null == fileMap.get("fileName") ? "" : fileMap
				.get("fileName").toString();
		if (StringUtils.isBlank(fileType) || StringUtils.isBlank(fileName)) {
			logger.error("SpringmvnNewController.exportComExcel", "param is null");
			return;
		}

		// tenantCode is read null-safely, while userCode is cast directly, so a non-String
		// userCode in paramMap throws ClassCastException here.
		String tenantCode = MapUtils.getString(paramMap, "tenantCode");
		String userCode = (String) paramMap.get("userCode");
		// 存放临时图片文件夹路径
		String tempPath = request.getSession().getServletContext()
				.getRealPath("/")
				+ "../../temp/";
		// The zip goes into tempPath as fileName.zip; buildTempPath returns null when the name
		// would resolve outside tempPath, and the export then stops.
		String zipPath = buildTempPath(tempPath, fileName, "zip");
		if (StringUtils.isBlank(zipPath)) {
			logger.error("SpringmvnNewController.exportComExcel.zipPath", fileName);
			return;
		}
		String tempFlag = "";
		Set<Object> keySet = listMap.keySet();
		List<String> imageList = new ArrayList<String>();
		// Entries are named key-index.fileType inside tempPath: with key A, two strings and
		// fileType jpg the files are A-0.jpg and A-1.jpg. Keys are visited in listMap's keySet
		// order.
		for (Object key : keySet) {
			List<String> fileList = listMap.get(key);
			for (int i = 0; i < fileList.size(); i++) {
				// 临时图片文件路径
				tempFlag = tempPath + key + "-" + i + "." + fileType;
				// 将图片写到硬盘上
				String file = fileList.get(i);
				// getBytes encodes the string with the platform default charset, and those bytes
				// are what writeImageToDisk receives.
				byte[] bytes = file.getBytes();
				ImageUtils.writeImageToDisk(bytes, tempFlag);
				imageList.add(tempFlag);
			}
		}
		logger.info("SpringmvnNewController.exportComExcel.imageList", JsonUtil
				.buildNormalBinder().toJson(imageList));

		// If zipping or reading fails, the stack trace is printed and bytes stays null; saveExcel
		// then logs the empty input and returns null, so no file is stored.
		byte[] bytes = null;
		try {
			ImageUtils.toZip(imageList, zipPath, true);
			bytes = ExportExcelUtlis.InputStreamByteArray(zipPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stored with type zip under the caller's fileName; the returned bean is not used.
		saveExcel(bytes, fileName, userCode, "zip", tenantCode);
	}

	/**
	 * Synchronous, paged Excel export that uses the caller's fileName unchanged as both the sheet
	 * name and the stored file name. paramMap is the backend query and is changed in place (page,
	 * rows, startRow, endRow). infoMap must carry userCode and headMap, and apiRouter names the
	 * API whose pages feed makeExcelData.
	 */
	public void exportComExcelByFileName(HttpServletRequest request,
			Map<String, Object> paramMap, Map<String, Object> infoMap,
			String apiRouter,String excelTemplate,String fileName) {
		if (MapUtil.isEmpty(paramMap) || MapUtil.isEmpty(infoMap)
				|| StringUtils.isBlank(apiRouter)|| StringUtils.isBlank(fileName)) {
			logger.error("SpringmvnNewController.exportComExcel", "param is null");
			return;
		}

		String tenantCode = MapUtils.getString(paramMap, "tenantCode");
		// userCode is taken from infoMap here, not from paramMap; without it nothing is exported.
		if (null == infoMap.get("userCode")) {
			logger.error("SpringmvnNewController.exportComExcel",
					"userCode is null");
			return;
		}

		String userCode = (String) infoMap.get("userCode");
		logger.error("=====SpringMvxNewController.fileName=====", fileName);
		ArrayList<String> excelHeader = new ArrayList<String>();
		Object headMap = infoMap.get("headMap");
		// headMap is serialized to JSON and parsed back as a list of maps, so any value that
		// serializes to a JSON array of objects is accepted.
		List<Map<String, Object>> headMapList = (List<Map<String, Object>>) JsonUtil
				.buildNormalBinder().getJsonToList(
						JsonUtil.buildNormalBinder().toJson(headMap),
						Map.class);
		// Each header entry needs a showName; a missing one throws NullPointerException from
		// toString and ends the export. The header order fixes the column order.
		for (Map<String, Object> map : headMapList) {
			String showName = map.get("showName").toString();
			excelHeader.add(showName);
		}
		String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
		// 第一步，创建一个HSSFWorkbook，对应一个Excel文件
		HSSFWorkbook workbook = new HSSFWorkbook();
		// 第二步，在workbook中添加一个sheet,对应Excel文件中的sheet
		HSSFSheet sheet = workbook.createSheet(fileName);
		// 第三步，在sheet中添加表头第0行
		HSSFRow row = sheet.createRow(0);
		// 第四步，创建单元格，并设置值表头
		for (short i = 0; i < headers.length; i++) {
			// Header cells are bold 10-point text in the named font, written into row 0 at column
			// i.
			HSSFCell cell = row.createCell(i);
			HSSFRichTextString text = new HSSFRichTextString(headers[i]);
			cell.setCellValue(text);
			HSSFCellStyle headerStyle = workbook.createCellStyle();
			HSSFFont font = workbook.createFont();
			font.setFontName("仿宋_GB2312");
			font.setFontHeightInPoints((short) 10);
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			headerStyle.setFont(font);
			cell.setCellStyle(headerStyle);
		}

		// index counts the data rows already written and is passed to exportExcel as the offset
		// for the next page.
		int index = 0;
		// Paging starts at the caller's page, or at 1 when none is given; a non-numeric page
		// throws NumberFormatException.
		int page =  null == paramMap.get("page") ? 1 :Integer.valueOf(paramMap.get("page").toString());
		logger.error("====SpringmvnNewController.paramMap=======", paramMap);
		// The loop has no count limit: it ends only when makeExcelData returns an empty page, or
		// when a step fails and returns.
		while (true) {
			logger.error("====SpringmvnNewController。time=====.t1", System.currentTimeMillis());
			// makePage recomputes startRow and endRow from the new page number on every pass; with
			// the default 10 rows, page 3 asks for rows 20 to 30.
			paramMap.put("page", page);
			makePage(paramMap);
			
			// 获取数据
			PostParamMap<String, Object> pmap = new PostParamMap(apiRouter);
			// The whole paramMap, including the paging keys just set, is sent under the key map.
			pmap.putParamToJson("map", paramMap);
			String json = htmlIBaseService.sendMesReJson(pmap);
			logger.error("SpringmvnNewController.exportComExcel.json", json);
			List<Map<String, Object>> fromDataList = makeExcelData(json,
					apiRouter,excelTemplate);
			// End of data: the workbook built so far, which may hold only the header row, is
			// written and saved.
			if (ListUtil.isEmpty(fromDataList)) {
				logger.error("SpringmvnNewController.exportComExcel.fromDataList", json);
				// 生成文件 并且保存
				String fileType = "xls";
				// buildTempPath confines the file to /tmp as fileName.xls and yields null for
				// names that would leave it.
				String tempPath = buildTempPath("/tmp/", fileName, fileType);
				if (StringUtils.isBlank(tempPath)) {
					logger.error("SpringmvnNewController.exportComExcel.tempPath", tempPath);
					return;
				}
				
				// The stream is closed in finally even after a write error; an exception from
				// close is ignored.
				OutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(tempPath);
					workbook.write(outputStream);
					outputStream.flush();
				} catch (IOException e) {
					logger.error("SpringmvnNewController.exportComExcel.close", e);
					return;
				} finally {
					if (null != outputStream) {
						try {
							outputStream.close();
						} catch (IOException e) {
						}
					}
				}
				byte[] bytes = null;
				try {
					// The file just written is read back whole into memory so saveExcel can
					// Base64-encode it.
					bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
				} catch (Exception e) {
					logger.error("SpringmvnNewController.exportComExcel.InputStreamByteArray", e);
					return;
				}
				// The stored bean is discarded; this method reports nothing to its caller.
				saveExcel(bytes, fileName, userCode, fileType, tenantCode);
				return;
			}

			// 成数据
			List<Object[]> dataList = new ArrayList<Object[]>();
			ArrayList<String> data = null;
			// One String[] per row map, in header order: for each header, the value under its
			// dataName, or an empty string when the key is missing or null.
			for (Map<String, Object> map : fromDataList) {
				data = new ArrayList<String>();
				for (Map<String, Object> head : headMapList) {
					String beanName = head.get("dataName").toString();
					String value = "";
					if ((StringUtils.isNotBlank(beanName))) {
						// String.valueOf turns numbers and other objects into their text form; a
						// header with a blank dataName always yields an empty column.
						value = null == map.get(beanName) ? "" : String
								.valueOf(map.get(beanName));
						// A value that is literally the text null is blanked too, so the string
						// null never shows in the sheet.
						if ("null".equals(value)) {
							value = "";
						}
					}
					data.add(value);
				}
				Object[] array = data.toArray(new String[data.size()]);
				dataList.add(array);
			}
			// 处理数据
			try {
				// Row placement and date formatting are left to exportExcel, which receives the
				// header row, this page's rows and index as the starting offset. Any exception
				// stops the export without saving.
				ExportExcelUtlis.exportExcel(sheet, row, headers, dataList,
						"yyyy-MM-dd HH:mm:ss", index);
			} catch (Exception e) {
				logger.error("SpringmvnNewController.exportComExcel.exportExcel", "Exception");
				return;
			}
			// With 10 rows per page, index is 10 after page 1 and 20 after page 2, so each page is
			// offset past the rows already written.
			index += dataList.size();
			page += 1;
			
			logger.error("====SpringmvnNewController。time=====.t2", System.currentTimeMillis());
		}

	}
	
	
	
	/**
	 * 异步访问
	 * @param paramMap
	 * @param request
	 * @param fileName
	 * @param apiCode
	 */
	public void exportExcelAsy(Map<String, Object> paramMap,HttpServletRequest request,String fileName,String apiCode) {
		// Returns at once. The pool thread resolves the user and the header template, saves a
		// progress record, runs exportComExcelByFileName and then removes the record.
		// excelTemplate is read from paramMap, and fileName is used unchanged.
		logger.info("=====debug===exportExcelAsy","0000");
		// The task runs on the executor from ThreadPoolFactory and reads request after this method
		// has returned.
		ExecutorService exService = ThreadPoolFactory.createStoreToDepartThreadPoo();
		exService.execute(() -> {
			logger.info("=====debug===exportExcelAsy","1111");
			makeDefPage(paramMap);
			// A null paramMap or a missing excelTemplate gives an empty template, which getHeadMap
			// answers with null, and the task stops.
			String excelTemplate = null != paramMap && null != paramMap.get("excelTemplate") ? (String) paramMap.get("excelTemplate") : "";
			UserSession userSession = getUserSession(request);
			// Without a session the task stops before any record is saved.
			if(null == userSession){
				logger.error("pringNewMvc.querySkuOneExcel.userSession.null");
			    return;
			}
			String userCode = null == userSession ? "" : userSession.getUserCode();
			Map<String,Object> infoMap =  new HashMap<>();
			// The headers come from getHeadMap, not from the caller, so only templates known there
			// can be exported this way.
			List<Map<String, Object>> headMap = getHeadMap(excelTemplate);
			if(ListUtil.isEmpty(headMap)){
				logger.error("springNewMvc.querySkuOneExcel.headMap.null");
				return;
			}
			// These three keys are the ones exportComExcelByFileName reads from infoMap; fileName
			// is also passed to it separately.
			infoMap.put("headMap", headMap);
			infoMap.put("userCode",userCode);
			infoMap.put("fileName", fileName);
	    	// sysTime becomes the record's fchannelPath, the value later matched to find the
	    	// record for deletion; timeMillis below is read separately and only names it.
	    	long  sysTime = System.currentTimeMillis();
	    	// 保存文件通道记录，导出结束后删除
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	    	long  timeMillis = System.currentTimeMillis();
	    	// The record name is the time as yyyyMMdd HH:mm:ss, a hyphen and fileName.
	    	String formatData = sdf.format(timeMillis);
	    	// fchannelType -1 and fileSort FILE_IMPORT are the same in every exporter that saves
	    	// such a record.
	    	FmFchannelDomainBean fmFchannelDomainBean = new FmFchannelDomainBean();
	    	fmFchannelDomainBean.setTenantCode(getTenantCode(request));
	    	fmFchannelDomainBean.setFchannelName(formatData+"-"+fileName);
	    	fmFchannelDomainBean.setFileSort("FILE_IMPORT");
	    	fmFchannelDomainBean.setFchannelType(-1);
	    	fmFchannelDomainBean.setFchannelUrl("excel导入中");
	    	// fchannelUser is the session's userPcode, while the exported file is owned by
	    	// userCode; the lookup below matches on fchannelUser.
	    	fmFchannelDomainBean.setFchannelUser(userSession.getUserPcode());
	    	fmFchannelDomainBean.setFchannelPath(String.valueOf(sysTime));
	    	
	    	logger.info("SpringNewMvc..querySkuOneExcelByFileName.fmFchannelDomainBean",fmFchannelDomainBean.toString());
	    	fchannelService.saveFchannel(fmFchannelDomainBean);
	    	logger.info("SpringNewMvc.querySkuOneExcel.param:","" + paramMap +"=:=" +infoMap +"======" +fileName);
			// The export runs synchronously on this pool thread; an exception is logged here, so
			// the cleanup below still runs.
			try {
				exportComExcelByFileName(request, paramMap, infoMap,
						apiCode,excelTemplate,fileName);
			} catch (Exception e) {
				logger.error("SpringNewMvc.querySkuOneExcel.exportExcel", "导出异常！",e);
			}
			
			logger.info("SpringNewMvc.querySkuOneExcel.exportComExcelByFileName.end:",JsonUtil.buildNormalBinder().toJson(fmFchannelDomainBean));
	    	//删除fchannel表对应的数据，
	    	if(null != fmFchannelDomainBean ){
	    		Map<String,Object> map = new HashMap<>(); 
	    		map.put("fchannelPath", fmFchannelDomainBean.getFchannelPath());
	    		map.put("tenantCode", fmFchannelDomainBean.getTenantCode());
	    		map.put("fileSort", fmFchannelDomainBean.getFileSort());
	    		map.put("fchannelUser", fmFchannelDomainBean.getFchannelUser());
	    		SupQueryResult<FmFchannelReDomainBean> result = fchannelService.queryFchannelPage(map);
	    		logger.info("SpringNewMvc.querySkuOneExcelByFileName.",JsonUtil.buildNormalBinder().toJson(result));
	    		// Only the first match is deleted; a null or empty result leaves the records as
	    		// they are.
	    		if(null != result && ListUtil.isNotEmpty(result.getList()) ){
	    			FmFchannelReDomainBean fmFchannelReDomainBean = result.getList().get(0);
	    			fchannelService.deleteFchannel(fmFchannelReDomainBean.getFchannelId());
	    		}
	    	}
		});
	}
	
	/**
	 * 自定义导出excel表
	 * @param request request
	 * @param fileName 导出excel表名称
	 * @param excelTemplate 导出类型
	 * @param fromDataList
	 */
	public void exportExcelByData(HttpServletRequest request,String fileName,String excelTemplate,List<Map<String, Object>> fromDataList) {
		// Exports an in-memory list in one pass, with no paging, on a pool thread. The progress
		// record is saved once the template's headers are found, and it is deleted only when
		// saveExcel is reached. A later return, such as a failure while writing the file, leaves it
		// in place.
		ExecutorService exService = ThreadPoolFactory.createStoreToDepartThreadPoo();
		// Everything below, including reading the session from request, runs on the pool thread
		// after the caller has returned.
		exService.execute(() -> {
			UserSession userSession = getUserSession(request);
			if(null == userSession){
				logger.error("========SpringmvnNewController.exportComExcel.data.userSession.null");
			    return;
			}
			// The file is stored under the session's tenantCode, while the record uses
			// getTenantCode(request).
			String tenantCode = userSession.getTenantCode();
			String userCode = userSession.getUserCode();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long  timeMillis = System.currentTimeMillis();
			String formatData = sdf.format(timeMillis);
			FmFchannelDomainBean fmFchannelDomainBean = new FmFchannelDomainBean();
			fmFchannelDomainBean.setTenantCode(getTenantCode(request));
			// The record name is the date as yyyyMMdd, a hyphen and fileName; the stored file
			// keeps fileName unchanged.
			fmFchannelDomainBean.setFchannelName(formatData+"-"+fileName);
			fmFchannelDomainBean.setFileSort("FILE_IMPORT");
			fmFchannelDomainBean.setFchannelType(-1);
			fmFchannelDomainBean.setFchannelUrl("excel导入中");
			fmFchannelDomainBean.setFchannelUser(userSession.getUserPcode());
			// timeMillis serves as fchannelPath, the value matched when the record is looked up
			// for deletion.
			fmFchannelDomainBean.setFchannelPath(String.valueOf(timeMillis));
			logger.debug("exportExcelByData.querySkuOneExcelByFileName.fmFchannelDomainBean",fmFchannelDomainBean.toString());
			ArrayList<String> excelHeader = new ArrayList<String>();
			// An unknown or empty excelTemplate makes getHeadMap return null, and the task ends.
			List<Map<String, Object>> headMapList = getHeadMap(excelTemplate);
			if(ListUtil.isEmpty(headMapList)){
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.headMapList", " is null ");
				return;
			}
			fchannelService.saveFchannel(fmFchannelDomainBean);
			logger.debug("exportExcelByData。SpringNewMvc.querySkuOneExcel.param:","save.success.=====" +fileName);
			// Each header needs a showName here and a dataName when the rows are built, as in the
			// paged exporters.
			for (Map<String, Object> map : headMapList) {
				String showName = map.get("showName").toString();
				excelHeader.add(showName);
			}
			String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
			// 第一步，创建一个HSSFWorkbook，对应一个Excel文件
			HSSFWorkbook workbook = new HSSFWorkbook();
			// 第二步，在workbook中添加一个sheet,对应Excel文件中的sheet
			HSSFSheet sheet = workbook.createSheet(fileName);
			// 第三步，在sheet中添加表头第0行
			HSSFRow row = sheet.createRow(0);
			// 第四步，创建单元格，并设置值表头
			for (short i = 0; i < headers.length; i++) {
				// Header row 0 is styled like the paged exporters', using setBold instead of
				// setBoldweight.
				HSSFCell cell = row.createCell(i);
				HSSFRichTextString text = new HSSFRichTextString(headers[i]);
				cell.setCellValue(text);
				HSSFCellStyle  headerStyle = workbook.createCellStyle();
				HSSFFont font = workbook.createFont();
				font.setFontName("仿宋_GB2312");
				font.setFontHeightInPoints((short) 10);
				font.setBold(true);
				headerStyle.setFont(font);
				cell.setCellStyle(headerStyle);
			}
			
			// FAmount values are rounded half-up to two decimals, so 12.345 becomes
			// 12.35 and 12.344 becomes 12.34. The source maps are modified in place.
			for(Map<String ,Object> map :fromDataList){
				if(MapUtils.isNotEmpty(map) && null !=map.get("FAmount")){
					BigDecimal FAmount = new BigDecimal(map.get("FAmount").toString());
					FAmount = FAmount.setScale(2, RoundingMode.HALF_UP);
					map.put("FAmount", FAmount);
				}
			}

			// 成数据
			List<Object[]> dataList = new ArrayList<Object[]>();
			ArrayList<String> data = null;
			// Rows are built from the maps as rounded above, one String[] per map in header order,
			// with missing, null and "null" values blanked.
			for (Map<String, Object> map : fromDataList) {
				data = new ArrayList<String>();
				for (Map<String, Object> head : headMapList) {
					String beanName = head.get("dataName").toString();
					String value = "";
					if ((StringUtils.isNotBlank(beanName))) {
						value = null == map.get(beanName) ? "" : String.valueOf(map.get(beanName));
						if ("null".equals(value)) {
							value = "";
						}
					}
					data.add(value);
				}
				Object[] array = data.toArray(new String[data.size()]);
				dataList.add(array);
			}
			// 处理数据
			try {
				// All rows go in one call with offset 0, since no earlier page exists.
				ExportExcelUtlis.exportExcel(sheet, row, headers, dataList, "yyyy-MM-dd HH:mm:ss", 0);
			} catch (Exception e) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.exportExcel", "Exception");
				return;
			}
			
			// 生成文件 并且保存
			String fileType = "xls";
			// The spreadsheet is written to /tmp as fileName.xls.
			String tempPath = buildTempPath("/tmp/", fileName, fileType);
			if (StringUtils.isBlank(tempPath)) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.tempPath", tempPath);
				return;
			}

			OutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(tempPath);
				workbook.write(outputStream);
				outputStream.flush();
			} catch (IOException e) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.close", e);
				return;
			} finally {
				if (null != outputStream) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
			}

			byte[] bytes = null;
			try {
				bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
			} catch (Exception e) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.InputStreamByteArray","Exception");
				return;
			}
			// saveExcel's result is not checked, so the record below is deleted even when storing
			// the file returned null.
			saveExcel(bytes, fileName, userCode, fileType, tenantCode);
			
	    	// fmFchannelDomainBean is always set by this point, so the lookup runs whenever
	    	// saveExcel has been reached; it deletes the first record that matches path, tenant,
	    	// sort and user.
	    	if(null != fmFchannelDomainBean ){
	    		Map<String,Object> map = new HashMap<>(); 
	    		map.put("fchannelPath", fmFchannelDomainBean.getFchannelPath());
	    		map.put("tenantCode", fmFchannelDomainBean.getTenantCode());
	    		map.put("fileSort", fmFchannelDomainBean.getFileSort());
	    		map.put("fchannelUser", fmFchannelDomainBean.getFchannelUser());
	    		SupQueryResult<FmFchannelReDomainBean> result = fchannelService.queryFchannelPage(map);
	    		logger.debug("exportExcelByData.SpringNewMvc.querySkuOneExcelByFileName.",JsonUtil.buildNormalBinder().toJson(result));
	    		if(null != result && ListUtil.isNotEmpty(result.getList())){
	    			FmFchannelReDomainBean fmFchannelReDomainBean = result.getList().get(0);
	    			fchannelService.deleteFchannel(fmFchannelReDomainBean.getFchannelId());
	    		}
	    	}
		});
	
	}

	/**
	 * 导出excelHeadList
	 * @param excelTemplate
	 * @return
	 */
	private List<Map<String, Object>> getHeadMap(String excelTemplate) {
		// Maps an export type name to its column list, with each entry carrying showName and
		// dataName. Matching is exact and case-sensitive; an empty or unknown name returns null,
		// which every caller treats as a reason to stop.
		if(StringUtils.isEmpty(excelTemplate)){
			logger.error("SpringmvnNewController.getHeadMap=====.null" );
			return null;
		}
		logger.error("SpringmvnNewController.getHeadMap=====" + excelTemplate );
		List<Map<String, Object>> infoMap = null;
		
		/** 货品excel **/
		if("retailerApplication".equals(excelTemplate)){
			// The checks are separate ifs, not else-ifs, but every name is distinct, so at most
			// one branch assigns infoMap.
			infoMap = GoodsExcel.covertOrderRetailerGoodsExcelParam();
		}
		if("WarehouseInventory".equals(excelTemplate)){
			infoMap = GoodsExcel.covertWarehouseInventoryExcelParam();
		}
		/** 门店excel **/
		if("retailerShop".equals(excelTemplate)){
			infoMap = StoreExcel.covertOrderRetailerShopExcelParam();
		}
		/** 订单excel **/
		if("customercustomer".equals(excelTemplate)){
			// customercustomer, retailer and OrderExport all use this same builder and so export
			// the same columns.
			infoMap = OrderExcel.covertOrderRetailerOldPgExcelParam();
		}
		if("OccontractSummary".equals(excelTemplate)){
			infoMap = OrderExcel.covertOrderRetailerOldPgSumExcelParam();
		}
		if("retailerOut".equals(excelTemplate)){
			infoMap = OrderExcel.covertOrderRetailerOutExcelParam();
		}
		if("retailer".equals(excelTemplate)){
			infoMap = OrderExcel.covertOrderRetailerOldPgExcelParam();
		}
		/** 对账单excel **/
		if("retailerDetail".equals(excelTemplate)){
			infoMap = OrderExcel.covertOrderFxDetaiHeadExcelParam();
		}
		/** 营业单excel **/
		if("businessData".equals(excelTemplate)){
			infoMap = DataExcel.covertbusinessDatarRetailerExcelParam();
		}
		/** 退货单excel **/
		if("refundOrderExport".equals(excelTemplate)){
			infoMap = RefundExcel.covertRefundOrderExcelParam();
		}
		/** 货运单excel **/
		if("FreightOrderExport".equals(excelTemplate)){
			infoMap = OrderExcel.covertFreightOrderExcelParam();
		}
		/** 进销存报表excel **/
		if("OrderExport".equals(excelTemplate)){
			infoMap = OrderExcel.covertOrderRetailerOldPgExcelParam();
		}
		/** 保证金流水excel **/
		if("marginBalanceExport".equals(excelTemplate)){
			// This ExcelExportTemplate is the imported vd class; the statement templates below use
			// the oc class of the same name by its full name.
			infoMap = ExcelExportTemplate.marginBalancePageExcelParam();
		}
		
		/** 对账单--覆盖账单 **/
		if("DateBillExportSum".equals(excelTemplate)){
			infoMap = cn.com.qj.bff.domain.oc.ExcelExportTemplate.covertStatementConFlowHeadExcelParam();
		}
		/** 对账单--覆盖账单明细 **/
		if("DateBillExport".equals(excelTemplate)){
			infoMap = cn.com.qj.bff.domain.oc.ExcelExportTemplate.covertStatementConDetailsFlowHeadExcelParam();
		}
		/** 对账单 **/
		if("StatementExport".equals(excelTemplate)){
			infoMap = cn.com.qj.bff.domain.oc.ExcelExportTemplate.covertStatementFlowHeadExcelParam();
		}
		/** 对账单--安心签 **/
		if("StatementAxExport".equals(excelTemplate)){
			infoMap = cn.com.qj.bff.domain.oc.ExcelExportTemplate.covertStatementFlowAxHeadExcelParam();
		}
		
		// Holds whatever the chosen builder returned, or null when no name matched.
		return infoMap;
	}

	/**
	 * 
	 * 异步
	 * @param request
	 * @param paramMap ，文件流保存的子主题和父主题
	 * @param infoMap ，绑定用户名和userCode....
	 * @param apiRouter
	 */
	public void exportComExcel(HttpServletRequest request, Map<String, Object> paramMap,
			Map<String, Object> infoMap, String apiRouter,String excelTemplate) {
		
		// These checks run on the calling thread; the rest runs on the pool thread, and the caller
		// gets neither a result nor an error.
		if (MapUtil.isEmpty(paramMap) || MapUtil.isEmpty(infoMap)
				|| StringUtils.isBlank(apiRouter)) {
			logger.error("SpringmvnNewController.exportComExcel", "param is null");
			return;
		}
		
		ExecutorService exService = ThreadPoolFactory.createStoreToDepartThreadPoo();
		exService.execute(() -> {
			// tenantCode must be in paramMap; saveExcel refuses to store the file when it is
			// blank.
			String tenantCode = MapUtils.getString(paramMap, "tenantCode");
			if (null == infoMap.get("userCode")) {
				logger.error("SpringmvnNewController.exportComExcel", "userCode is null");
				return;
			}
			
			String userCode = (String) infoMap.get("userCode");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long  timeMillis = System.currentTimeMillis();
			String formatData = sdf.format(timeMillis);
			// The sheet and stored file are named with the current date as yyyyMMdd, a hyphen and
			// the given name; a missing fileName leaves just the date and the hyphen.
			String fileName = null == infoMap.get("fileName") ? "" : (String) infoMap.get("fileName");
			fileName =  formatData+"-"+fileName; 
			ArrayList<String> excelHeader = new ArrayList<String>();
			Object headMap = infoMap.get("headMap");
			List<Map<String, Object>> headMapList = (List<Map<String, Object>>) JsonUtil.buildNormalBinder().getJsonToList(JsonUtil.buildNormalBinder().toJson(headMap),Map.class);
			for (Map<String, Object> map : headMapList) {
				String showName = map.get("showName").toString();
				excelHeader.add(showName);
			}
			String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
			// 第一步，创建一个HSSFWorkbook，对应一个Excel文件
			HSSFWorkbook workbook = new HSSFWorkbook();
			// 第二步，在workbook中添加一个sheet,对应Excel文件中的sheet
			HSSFSheet sheet = workbook.createSheet(fileName);
			// 第三步，在sheet中添加表头第0行
			HSSFRow row = sheet.createRow(0);
			// 第四步，创建单元格，并设置值表头
			for (short i = 0; i < headers.length; i++) {
				HSSFCell cell = row.createCell(i);
				HSSFRichTextString text = new HSSFRichTextString(headers[i]);
				cell.setCellValue(text);
				HSSFCellStyle  headerStyle = workbook.createCellStyle();
				HSSFFont font = workbook.createFont();
				font.setFontName("仿宋_GB2312");
				font.setFontHeightInPoints((short) 10);
				font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				headerStyle.setFont(font);
				cell.setCellStyle(headerStyle);
			}

			int index = 0;
			// paramMap is shared with the caller and is updated on the pool thread for every page.
			int page =  null == paramMap.get("page") ? 1 :Integer.valueOf(paramMap.get("page").toString());
			// As in exportComExcelByFileName, the loop ends only on an empty page or on a failure.
			while (true) {
				paramMap.put("page", page);
				makePage(paramMap);
				// 获取数据
				PostParamMap<String, Object> pmap = new PostParamMap(apiRouter);
				pmap.putParamToJson("map", paramMap);
				String json = htmlIBaseService.sendMesReJson(pmap);
				logger.error("SpringmvnNewController.exportComExcel.fromDataList.excelTemplate", excelTemplate);
				
				List<Map<String, Object>> fromDataList = makeExcelData(json,apiRouter,excelTemplate);
				if (ListUtil.isEmpty(fromDataList)) {
					logger.error("SpringmvnNewController.exportComExcel.fromDataList", json);
					// 生成文件 并且保存
					String fileType = "xls";
					String tempPath = buildTempPath("/tmp/", fileName, fileType);
					if (StringUtils.isBlank(tempPath)) {
						logger.error("SpringmvnNewController.exportComExcel.tempPath", tempPath);
						return;
					}

					OutputStream outputStream = null;
					try {
						outputStream = new FileOutputStream(tempPath);
						workbook.write(outputStream);
						outputStream.flush();
					} catch (IOException e) {
						logger.error("SpringmvnNewController.exportComExcel.close", e);
						return;
					} finally {
						if (null != outputStream) {
							try {
								outputStream.close();
							} catch (IOException e) {
							}
						}
					}

					byte[] bytes = null;
					try {
					    bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
				    } catch (Exception e) {
					     logger.error("SpringmvnNewController.exportComExcel.InputStreamByteArray", e);
					     return;
				    }
					// The saved bean is dropped; this exporter keeps no progress record.
					saveExcel(bytes, fileName, userCode, fileType, tenantCode);
					return;
				}
				logger.error("SpringmvnNewController.exportComExcel.fromDataList------------check", fromDataList);
				// 成数据
				List<Object[]> dataList = new ArrayList<Object[]>();
				ArrayList<String> data = null;
				for (Map<String, Object> map : fromDataList) {
					data = new ArrayList<String>();
					for (Map<String, Object> head : headMapList) {
						String beanName = head.get("dataName").toString();
						String value = "";
						if ((StringUtils.isNotBlank(beanName))) {
							value = null == map.get(beanName) ? "" : String.valueOf(map.get(beanName));
							if ("null".equals(value)) {
								value = "";
							}
						}
						data.add(value);
					}
					Object[] array = data.toArray(new String[data.size()]);
					dataList.add(array);
				}
				// 处理数据
				try {
					ExportExcelUtlis.exportExcel(sheet, row, headers, dataList,
							"yyyy-MM-dd HH:mm:ss", index);
				} catch (Exception e) {
					logger.error("SpringmvnNewController.exportComExcel.exportExcel", "Exception");
					return;
				}
				index += dataList.size();
				page += 1;
			}
		
		});
	
	}

	/**
	 * 同步
	 * @param request
	 * @param paramMap ，文件流保存的子主题和父主题
	 * @param infoMap ，绑定用户名和userCode....
	 * @param apiRouter
	 * @return
	 */
	public FmFileReDomainBean exportComExcelReturnFmFileReDomainBean(HttpServletRequest request, Map<String, Object> paramMap,
			Map<String, Object> infoMap, String apiRouter,String excelTemplate) {
		// Same paged export as exportComExcel, but run on the calling thread, which blocks until
		// every page is read and the file is saved. Null comes back on bad input, a missing
		// userCode, a rejected path, a write or read error, or a failed upload.
		if (MapUtil.isEmpty(paramMap) || MapUtil.isEmpty(infoMap)
				|| StringUtils.isBlank(apiRouter)) {
			logger.error("SpringmvnNewController.exportComExcel", "param is null");
			return null;
		}
		String tenantCode = MapUtils.getString(paramMap, "tenantCode");
		if (null == infoMap.get("userCode")) {
			logger.error("SpringmvnNewController.exportComExcel", "userCode is null");
			return null;
		}

		String userCode = (String) infoMap.get("userCode");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long  timeMillis = System.currentTimeMillis();
		String formatData = sdf.format(timeMillis);
		// The stored name gets the same yyyyMMdd date prefix as in exportComExcel.
		String fileName = null == infoMap.get("fileName") ? "" : (String) infoMap.get("fileName");
		fileName =  formatData+"-"+fileName; 
		ArrayList<String> excelHeader = new ArrayList<String>();
		Object headMap = infoMap.get("headMap");
		List<Map<String, Object>> headMapList = (List<Map<String, Object>>) JsonUtil.buildNormalBinder().getJsonToList(JsonUtil.buildNormalBinder().toJson(headMap),Map.class);

		for (Map<String, Object> map : headMapList) {
			String showName = map.get("showName").toString();
			excelHeader.add(showName);
		}
		String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
		// 第一步，创建一个HSSFWorkbook，对应一个Excel文件
		HSSFWorkbook workbook = new HSSFWorkbook();
		// 第二步，在workbook中添加一个sheet,对应Excel文件中的sheet
		HSSFSheet sheet = workbook.createSheet(fileName);
		// 第三步，在sheet中添加表头第0行
		HSSFRow row = sheet.createRow(0);
		// 第四步，创建单元格，并设置值表头
		for (short i = 0; i < headers.length; i++) {
			HSSFCell cell = row.createCell(i);
			HSSFRichTextString text = new HSSFRichTextString(headers[i]);
			cell.setCellValue(text);
			HSSFCellStyle  headerStyle = workbook.createCellStyle();
			HSSFFont font = workbook.createFont();
			font.setFontName("仿宋_GB2312");
			font.setFontHeightInPoints((short) 10);
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			headerStyle.setFont(font);
			cell.setCellStyle(headerStyle);
		}

		int index = 0;
		int page =  null == paramMap.get("page") ? 1 :Integer.valueOf(paramMap.get("page").toString());
		// The loop returns only from the empty-page branch or from a failure.
		while (true) {
			paramMap.put("page", page);
			makePage(paramMap);
			// 获取数据
			PostParamMap<String, Object> pmap = new PostParamMap(apiRouter);
			pmap.putParamToJson("map", paramMap);
			String json = htmlIBaseService.sendMesReJson(pmap);
			logger.error("SpringmvnNewController.exportComExcel.fromDataList.excelTemplate", excelTemplate);
			
			List<Map<String, Object>> fromDataList = makeExcelData(json,apiRouter,excelTemplate);
			if (ListUtil.isEmpty(fromDataList)) {
				logger.error("SpringmvnNewController.exportComExcel.fromDataList", json);
				// 生成文件 并且保存
				String fileType = "xls";
				String tempPath = buildTempPath("/tmp/", fileName, fileType);
				if (StringUtils.isBlank(tempPath)) {
					logger.error("SpringmvnNewController.exportComExcel.tempPath", tempPath);
					return null;
				}

				OutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(tempPath);
					workbook.write(outputStream);
					outputStream.flush();
				} catch (IOException e) {
					logger.error("SpringmvnNewController.exportComExcel.close", e);
					return null;
				} finally {
					if (null != outputStream) {
						try {
							outputStream.close();
						} catch (IOException e) {
						}
					}
				}

				byte[] bytes = null;
				try {
				    bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
			    } catch (Exception e) {
				     logger.error("SpringmvnNewController.exportComExcel.InputStreamByteArray", e);
				     return null;
			    }
				
				// The caller receives saveFile's bean, whose fileUrl holds the configured prefix
				// joined to the stored path.
				return saveExcel(bytes, fileName, userCode, fileType, tenantCode);
			}
			logger.error("SpringmvnNewController.exportComExcel.fromDataList------------check", fromDataList);
			// 成数据
			List<Object[]> dataList = new ArrayList<Object[]>();
			ArrayList<String> data = null;
			for (Map<String, Object> map : fromDataList) {
				data = new ArrayList<String>();
				for (Map<String, Object> head : headMapList) {
					String beanName = head.get("dataName").toString();
					String value = "";
					if ((StringUtils.isNotBlank(beanName))) {
						value = null == map.get(beanName) ? "" : String.valueOf(map.get(beanName));
						if ("null".equals(value)) {
							value = "";
						}
					}
					data.add(value);
				}
				Object[] array = data.toArray(new String[data.size()]);
				dataList.add(array);
			}
			// 处理数据
			try {
				ExportExcelUtlis.exportExcel(sheet, row, headers, dataList,
						"yyyy-MM-dd HH:mm:ss", index);
			} catch (Exception e) {
				logger.error("SpringmvnNewController.exportComExcel.exportExcel", "Exception");
				return null;
			}
			index += dataList.size();
			page += 1;
		}

	}
	
	/**
	 * Returns the absolute path of fileName.fileType inside baseDir, or null if that path would
	 * leave baseDir, is baseDir itself, or is not a valid path. For base /tmp/ and name report it
	 * returns /tmp/report.xls; for ../etc/report the normalized /etc/report.xls lies outside /tmp
	 * and null is returned.
	 */
	private String buildTempPath(String baseDir, String fileName, String fileType) {
		try {
			// Normalizing both paths removes . and .. segments before the prefix test, and
			// Path.startsWith compares whole name elements, so /tmpx does not count as inside
			// /tmp.
			Path base = Paths.get(baseDir).toAbsolutePath().normalize();
			Path target = base.resolve(fileName + "." + fileType).normalize();
			if (!target.startsWith(base) || target.equals(base)) {
				return null;
			}
			return target.toString();
		} catch (InvalidPathException e) {
			return null;
		}
	}

	/**
	 * Wraps the bytes as a single Base64-encoded FileBean named fileName and stores it in file
	 * sort FILE_11 through saveFile. Returns null when bytes are null or empty, or when fileName
	 * or tenantCode is blank; userCode may be blank and becomes the file owner.
	 */
	private FmFileReDomainBean saveExcel(byte[] bytes, String fileName, String userCode, String fileType, String tenantCode) {
		if (bytes == null || bytes.length <= 0 || StringUtils.isBlank(fileName) || StringUtils.isBlank(tenantCode)) {
			logger.error("SpringmvnNewController.exportComExcel.saveExcel", (null == bytes ? 0 : bytes.length) + "-" + fileName + "-" + userCode + "--" + fileType + "-" + tenantCode);
			return null;
		}
		// 参数
		FmFileReDomainBean fmFileReDomainBean = new FmFileReDomainBean();
		fmFileReDomainBean.setFileName(fileName);
		fmFileReDomainBean.setFileOwner(userCode);
		fmFileReDomainBean.setFileType("0");

		FileBean fileBean = new FileBean();
		// The bytes travel Base64-encoded inside the JSON request rather than as raw binary.
		fileBean.setBytes(Base64.encodeBase64(bytes));
		fileBean.setFileType(fileType);
		fileBean.setOriginalFilename(fileName);
		fileBean.setSize(1L);
		
		return saveFile(fileBean, tenantCode, "FILE_11", fmFileReDomainBean);
	}

	/**
	 * Sends fm.file.saveFile with the bean and a one-element FileBean list, then rewrites the
	 * returned fileUrl as a full address using a cached setting. Any exception, including one from
	 * a null reply, is logged and turns into a null result.
	 */
	private FmFileReDomainBean saveFile(FileBean fileBean, String tenantCode, String fileSort, FmFileDomainBean fmFileDomainBean) {
		if (null == fmFileDomainBean || null == fileBean) {
			logger.error("SpringmvnNewController.exportComExcel.saveFile", "param is null");
			return null;
		}

		FmFileReDomainBean fmFileReDomainBean = null;
		try {
			PostParamMap<String, Object> pmap = new PostParamMap("fm.file.saveFile");
			// These fields overwrite whatever the caller set; a blank fileSort falls back to
			// FILE_02, and files are rooted under tenantCode plus a slash.
			fmFileDomainBean.setFileType("0");
			fmFileDomainBean.setFileSort(StringUtils.isBlank(fileSort) ? "FILE_02" : fileSort);
			fmFileDomainBean.setTenantCode(tenantCode);
			fmFileDomainBean.setRootPath(tenantCode + "/");

			List<FileBean> fileBeanList = new ArrayList<FileBean>();
			fileBeanList.add(fileBean);
			pmap.putParamToJson("fmFileDomainBean", fmFileDomainBean);
			pmap.putParamToJson("fileBeanList", fileBeanList);

			String key = "filePath";
			String settingType = "0";
			// 调接口 返回 fileUrl
			fmFileReDomainBean = htmlIBaseService.senReObject(pmap, FmFileReDomainBean.class);

			// The address prefix is looked up in the DdFalgSetting-key cache under
			// tenantCode-0-filePath, falling back to the same key under tenant 00000000 when the
			// tenant has none.
			String httpPath = SupDisUtil.getMap("DdFalgSetting-key",
					tenantCode + "-" + settingType + "-" + key);
			if (StringUtils.isBlank(httpPath)) {
				httpPath = SupDisUtil.getMap("DdFalgSetting-key",
						"00000000-" + settingType + "-" + key);
			}

			String fileUrl = fmFileReDomainBean.getFileUrl();
			if (StringUtils.isNotBlank(fileUrl)) {
				String separator = System.getProperties().getProperty(
						"file.separator");
				// A separator is added only when fileUrl does not already start with one: with
				// prefix P and separator /, both a/b.xls and /a/b.xls become P/a/b.xls. The
				// separator comes from the JVM's file.separator property.
				if (fileUrl.startsWith("/") || fileUrl.startsWith("\\")) {
					separator = "";
				}
				fmFileReDomainBean.setFileUrl(httpPath + separator + fileUrl);
			}
			// rootPath receives the unprefixed fileUrl from the reply, which is null or blank when
			// the reply had none.
			fmFileReDomainBean.setRootPath(fileUrl);
		} catch (Exception e) {
			logger.error("SpringmvnNewController.exportComExcel.saveFile", "Exception", e);
			return null;
		}

		return fmFileReDomainBean;
	}
	
	/**
	 * Key names that makePage reads (page, rows) and writes (startRow, endRow) in the query map.
	 */
	private static String ui_page = "page";
	private static String ui_rows = "rows";
	private static String dao_startRow = "startRow";
	private static String dao_endRow = "endRow";
	
	/**
	 * Normalizes paging in map in place: page defaults to 1, rows defaults to 10 when absent,
	 * blank or 0, and both are written back as Integers along with startRow and endRow. A null or
	 * empty map is left untouched; a non-numeric page or rows throws NumberFormatException.
	 */
	public static void makePage(Map<String, Object> map){
		if (null == map || map.isEmpty()) {
			return ;
		}
		String page = null == map.get(ui_page) ? "1" : map.get(ui_page).toString();
		if (null == page) {
			return ;
		}
		// A page present as a blank string is treated as page 1.
		if (StringUtils.isBlank(page)) {
			page = "1";
		}
		String rows = null == map.get(ui_rows) ? "0" : map.get(ui_rows).toString();
		if (StringUtils.isBlank(rows) || "0".equals(rows)) {
			rows = "10";
		}
		
		// startRow is rows times (page minus 1) and endRow is rows times page: page 3 with rows 25
		// gives 50 and 75, and page 1 with no rows gives 0 and 10.
		map.put(dao_startRow, Long.valueOf(rows).intValue()
				* (Long.valueOf(page).intValue() - 1));
		map.put(dao_endRow, Long.valueOf(rows).intValue() * Long.valueOf(page).intValue());
		map.put(ui_rows, Long.valueOf(rows).intValue());
		map.put(ui_page, Long.valueOf(page).intValue());
	}
	
	
	
	/**
	 * 自定义导出excel表
	 * @param request request
	 * @param fileName 导出excel表名称
	 * @param excelTemplate 导出类型
	 * @param fromDataList
	 */
	public void exportCustomExcelByData(HttpServletRequest request,String fileName,String excelTemplate,List<Map<String, Object>> fromDataList) {
		// In-memory export like exportExcelByData, without FAmount rounding, that also merges
		// cells: a run of the value 合并 (merge) in a row joins those cells with the cell to their
		// left into one horizontal merged region. Saving and removing the progress record follow
		// exportExcelByData.
		ExecutorService exService = ThreadPoolFactory.createStoreToDepartThreadPoo();
		exService.execute(() -> {
			UserSession userSession = getUserSession(request);
			if(null == userSession){
				logger.error("========SpringmvnNewController.exportComExcel.data.userSession.null");
			    return;
			}
			String tenantCode = userSession.getTenantCode();
			String userCode = userSession.getUserCode();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long  timeMillis = System.currentTimeMillis();
			String formatData = sdf.format(timeMillis);
			FmFchannelDomainBean fmFchannelDomainBean = new FmFchannelDomainBean();
			fmFchannelDomainBean.setTenantCode(getTenantCode(request));
			fmFchannelDomainBean.setFchannelName(formatData+"-"+fileName);
			fmFchannelDomainBean.setFileSort("FILE_IMPORT");
			fmFchannelDomainBean.setFchannelType(-1);
			fmFchannelDomainBean.setFchannelUrl("excel导入中");
			fmFchannelDomainBean.setFchannelUser(userSession.getUserPcode());
			fmFchannelDomainBean.setFchannelPath(String.valueOf(timeMillis));
			logger.debug("exportExcelByData.querySkuOneExcelByFileName.fmFchannelDomainBean",fmFchannelDomainBean.toString());
			ArrayList<String> excelHeader = new ArrayList<String>();
			// An unknown template ends the task before any record is saved.
			List<Map<String, Object>> headMapList = getHeadMap(excelTemplate);
			if(ListUtil.isEmpty(headMapList)){
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.headMapList", " is null ");
				return;
			}
			fchannelService.saveFchannel(fmFchannelDomainBean);
			logger.debug("exportExcelByData。SpringNewMvc.querySkuOneExcel.param:","save.success.=====" +fileName);
			for (Map<String, Object> map : headMapList) {
				String showName = map.get("showName").toString();
				excelHeader.add(showName);
			}
			String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
			// 第一步，创建一个HSSFWorkbook，对应一个Excel文件
			HSSFWorkbook workbook = new HSSFWorkbook();
			// 第二步，在workbook中添加一个sheet,对应Excel文件中的sheet
			HSSFSheet sheet = workbook.createSheet(fileName);
			// 第三步，在sheet中添加表头第0行
			HSSFRow row = sheet.createRow(0);
			// 第四步，创建单元格，并设置值表头
			for (short i = 0; i < headers.length; i++) {
				HSSFCell cell = row.createCell(i);
				HSSFRichTextString text = new HSSFRichTextString(headers[i]);
				cell.setCellValue(text);
				HSSFCellStyle  headerStyle = workbook.createCellStyle();
				HSSFFont font = workbook.createFont();
				font.setFontName("仿宋_GB2312");
				font.setFontHeightInPoints((short) 10);
				font.setBold(true);
				headerStyle.setFont(font);
				cell.setCellStyle(headerStyle);
			}

			// 成数据
			List<Object[]> dataList = new ArrayList<Object[]>();
			ArrayList<String> data = null;
			// firstRow starts at 1, below header row 0, and moves down one per map; it is the
			// sheet row used for that map's merged regions.
			int firstRow = 1;
			for (Map<String, Object> map : fromDataList) {
				data = new ArrayList<String>();
				int firstCol = 0;
				int col = 0;
				// Per row, isMerge says whether a run is open, firstCol holds where it starts, and
				// col is the current column.
				boolean isMerge = false;
				for (Map<String, Object> head : headMapList) {
					String beanName = head.get("dataName").toString();
					String value = "";
					if ((StringUtils.isNotBlank(beanName))) {
						value = null == map.get(beanName) ? "" : String.valueOf(map.get(beanName));
						if ("null".equals(value)) {
							value = "";
						}
					}
					// The first 合并 of a run opens it at the column before it; that cell's text is
					// what the merged region shows, since Excel displays the top-left cell of a
					// merged range.
					if (!isMerge) {
						if ("合并".equals(value)) {
							firstCol = col - 1;
							isMerge = true;
						}
					}
	
					if (isMerge) {
						// A run closes on the next real value or at the last column. For [A, 合并,
						// 合并, B] on row 1, the run opens at col 1 with firstCol 0, stays open at
						// col 2, and B at col 3 closes it as columns 0 to 2; [A, 合并] closes at the
						// last column as columns 0 to 1.
						if (!"合并".equals(value) || col == headMapList.size() - 1) {
							if ("合并".equals(value)) {
								// A run that reaches the last column ends there; one closed by a
								// value ends at the column before it.
								sheet.addMergedRegion(new CellRangeAddress(firstRow, firstRow, firstCol, headMapList.size() - 1));
							} else {
								sheet.addMergedRegion(new CellRangeAddress(firstRow, firstRow, firstCol, col - 1));
							}
							// Closing resets isMerge, so a 合并 right after the closing value opens
							// a new run starting at that value.
							isMerge = false;
						}
					}
					// The 合并 text is still written into its cell; inside a merged region only the
					// first cell's text is shown.
					data.add(value);
					col++;
				}
				Object[] array = data.toArray(new String[data.size()]);
				dataList.add(array);
                firstRow++;
			}
			// 处理数据
			try {
				// The merged regions were added to the sheet above, before the data rows are
				// written here.
				ExportExcelUtlis.exportExcel(sheet, row, headers, dataList, "yyyy-MM-dd HH:mm:ss", 0);
			} catch (Exception e) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.exportExcel", "Exception");
				return;
			}
			
			// 生成文件 并且保存
			String fileType = "xls";
			String tempPath = buildTempPath("/tmp/", fileName, fileType);
			if (StringUtils.isBlank(tempPath)) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.tempPath", tempPath);
				return;
			}

			OutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(tempPath);
				workbook.write(outputStream);
				outputStream.flush();
			} catch (IOException e) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.close", e);
				return;
			} finally {
				if (null != outputStream) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
			}

			byte[] bytes = null;
			try {
				bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
			} catch (Exception e) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.InputStreamByteArray","Exception");
				return;
			}
			saveExcel(bytes, fileName, userCode, fileType, tenantCode);
			
	    	if(null != fmFchannelDomainBean ){
	    		Map<String,Object> map = new HashMap<>(); 
	    		map.put("fchannelPath", fmFchannelDomainBean.getFchannelPath());
	    		map.put("tenantCode", fmFchannelDomainBean.getTenantCode());
	    		map.put("fileSort", fmFchannelDomainBean.getFileSort());
	    		map.put("fchannelUser", fmFchannelDomainBean.getFchannelUser());
	    		SupQueryResult<FmFchannelReDomainBean> result = fchannelService.queryFchannelPage(map);
	    		logger.debug("exportExcelByData.SpringNewMvc.querySkuOneExcelByFileName.",JsonUtil.buildNormalBinder().toJson(result));
	    		if(null != result && ListUtil.isNotEmpty(result.getList())){
	    			FmFchannelReDomainBean fmFchannelReDomainBean = result.getList().get(0);
	    			fchannelService.deleteFchannel(fmFchannelReDomainBean.getFchannelId());
	    		}
	    	}
		});
	
	}

	/**
	 * 自定义PDF表格导出
	 * @param request request
	 * @param fileName 导出名称
	 * @param excelTemplate 导出类型
	 * @param fromDataList
	 */
	public void exportCustomPdfByData(HttpServletRequest request,String fileName,String excelTemplate,List<Map<String, Object>> fromDataList) {
		// Writes fromDataList as an A4 PDF instead of a spreadsheet, with one bordered table for
		// the headers and one per data row, and saves it with type pdf. A 合并 value is not drawn;
		// the cell before a run of them is widened to cover it, using spans collected in a first
		// pass. Saving and removing the progress record follow exportExcelByData.
		ExecutorService exService = ThreadPoolFactory.createStoreToDepartThreadPoo();
		exService.execute(() -> {
			UserSession userSession = getUserSession(request);
			if(null == userSession){
				logger.error("========SpringmvnNewController.exportComExcel.data.userSession.null");
			    return;
			}
			String tenantCode = userSession.getTenantCode();
			String userCode = userSession.getUserCode();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long  timeMillis = System.currentTimeMillis();
			String formatData = sdf.format(timeMillis);
			FmFchannelDomainBean fmFchannelDomainBean = new FmFchannelDomainBean();
			fmFchannelDomainBean.setTenantCode(getTenantCode(request));
			fmFchannelDomainBean.setFchannelName(formatData+"-"+fileName);
			fmFchannelDomainBean.setFileSort("FILE_IMPORT");
			fmFchannelDomainBean.setFchannelType(-1);
			fmFchannelDomainBean.setFchannelUrl("pdf导入中");
			fmFchannelDomainBean.setFchannelUser(userSession.getUserPcode());
			fmFchannelDomainBean.setFchannelPath(String.valueOf(timeMillis));
			logger.debug("exportExcelByData.querySkuOneExcelByFileName.fmFchannelDomainBean",fmFchannelDomainBean.toString());
			ArrayList<String> excelHeader = new ArrayList<String>();
			List<Map<String, Object>> headMapList = getHeadMap(excelTemplate);
			if(ListUtil.isEmpty(headMapList)){
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.headMapList", " is null ");
				return;
			}
			fchannelService.saveFchannel(fmFchannelDomainBean);
			logger.debug("exportExcelByData。SpringNewMvc.querySkuOneExcel.param:","save.success.=====" +fileName);
			for (Map<String, Object> map : headMapList) {
				String showName = map.get("showName").toString();
				excelHeader.add(showName);
			}
			String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
			
			// 设置中文字体
			BaseFont bfChinese = null;
			try {
				// STSong-Light with the UniGB-UCS2-H encoding is one of iText's built-in CJK
				// fonts, used for the Chinese text; if it cannot be created, bfChinese stays null
				// and only a stack trace is printed.
				bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Headers and values share this 10-point black italic font.
			Font italic = new Font(bfChinese, 10, Font.ITALIC, BaseColor.BLACK);
			
			String fileType = "pdf";
			// The PDF is written to /tmp as fileName.pdf and read back after the document is
			// closed.
			String tempPath = buildTempPath("/tmp/", fileName, fileType);
			if (StringUtils.isBlank(tempPath)) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.tempPath", tempPath);
				return;
			}

			OutputStream outputStream = null;
			Document document = null;
			PdfWriter writer = null;
			try {
				// Page margins are 30 left and right and 40 top and bottom, in points.
				outputStream = new FileOutputStream(tempPath);
				// 创建文档
				document = new Document(PageSize.A4, 30, 30, 40, 40);
				// 创建writer用于输出
				writer = PdfWriter.getInstance(document, outputStream);
				//打开文档
				document.open();
				
		        // 主盒子
		        PdfPTable mainBox = new PdfPTable(1);
		        // Each table sits in an 80%-wide, borderless, one-column wrapper centred on the
		        // page.
		        mainBox.setWidthPercentage(80);
		        mainBox.setHorizontalAlignment(Element.ALIGN_CENTER);
		        
		        // 外部单元格
		        PdfPCell infoBox = new PdfPCell();
		        infoBox.setBorder(Rectangle.NO_BORDER); // 去掉border
		        infoBox.setPaddingBottom(30); // 设置bottom
		        infoBox.setPadding(0); // 去掉padding
		        // One column per header, so every data row's table below lines up with the header
		        // table.
		        PdfPTable columnNameBox = new PdfPTable(headMapList.size()); // 列数与表头一致
		        // Width is 20% per column of the wrapper cell: 4 columns give 80%, 5 columns 100%.
		        columnNameBox.setWidthPercentage(headMapList.size() * 20); // 设置表格宽度比例
	            for (short i = 0; i < headers.length; i++) {
	            	PdfPCell columnNameBoxL = new PdfPCell();
		        	columnNameBoxL.setBorderWidth(0.5f); // 设置边框宽度
		        	columnNameBoxL.setFixedHeight(20); // 设置每列固定高度
		        	columnNameBoxL.setBorderColor(BaseColor.GRAY); // 边框颜色
		        	columnNameBoxL.setPaddingRight(15);
		        	Paragraph columnName = new Paragraph(headers[i], italic);
		        	columnName.setAlignment(Element.ALIGN_CENTER);
		        	columnNameBoxL.addElement(columnName);
		        	columnNameBox.addCell(columnNameBoxL);
	            }
			    infoBox.addElement(columnNameBox);         
		        mainBox.addCell(infoBox);
		        document.add(mainBox);
		        
		        // 统计需要合并的单元格跨列数
		        Map<String, Object> spanMap = new HashMap<>();
		        // First pass over the rows. It records, for each cell that is followed by a run of
		        // "合并", the run length plus one, under the cell's row (from 1) and column as
		        // "row-col". The row [A, 合并, 合并, B] stores 3 for A.
		        int spanRow = 1;
		        // spanRow counts rows from 1, the same numbering the drawing loop uses as rows.
		        for(Map<String, Object> map : fromDataList){
		            int colSpan = 0;
					boolean isMerge = false;
					String spanCol = "";
					int col = 0;
					for (Map<String, Object> head : headMapList) {
						String beanName = head.get("dataName").toString();
						// Unlike the Excel exporters, a header with a blank dataName shows 空
						// (empty) here.
						String value = "空";
						if ((StringUtils.isNotBlank(beanName))) {
							value = null == map.get(beanName) ? "" : String.valueOf(map.get(beanName));
							if ("null".equals(value)) {
								value = "";
							}
						}
						// Together these two checks set isMerge for every cell, so the blocks
						// below always run with isMerge true and only the value decides between
						// them.
						if (!isMerge) {
							if (!"合并".equals(value)) {
								isMerge = true;
								colSpan = 0;
							}
						}
						if (!isMerge) {
							if ("合并".equals(value)) {
								isMerge = true;
								colSpan = 0;
							}
						}
						// A 合并 extends the current count; at the last column the run is stored
						// under the cell that began it, so [A, 合并] stores 2 for A.
						if (isMerge) {
							if ("合并".equals(value)) {
								colSpan++;
								if (col == headMapList.size() - 1) {
									spanMap.put(spanCol, colSpan + 1);
								}
							}
						}
						// A real value closes the pending cell's entry and becomes the new pending
						// cell. A cell followed directly by another value is stored with 1, each
						// row first writes an entry under the empty key, and the row's last value
						// gets no entry unless 合并 follows it.
						if (isMerge) {
							if (!"合并".equals(value)) {
								spanMap.put(spanCol, colSpan + 1);
								spanCol = spanRow + "-" + col;
								isMerge = false;
							}
						}
						col++;
					}
					spanRow++;
        		}
		        
		        // rows counts the data rows from 1; with the column it finds a cell's span.
		        int rows = 1;
		        for(Map<String, Object> map : fromDataList){
		        	// 主盒子
		        	PdfPTable productMainBox = new PdfPTable(1);
		        	productMainBox.setWidthPercentage(80);
		        	productMainBox.setHorizontalAlignment(Element.ALIGN_CENTER);
		        	// 外部单元格
		        	PdfPCell productMainCell = new PdfPCell();
		        	productMainCell.setBorder(Rectangle.NO_BORDER); // 去掉border
		        	productMainCell.setPaddingBottom(30); // 设置bottom
		        	productMainCell.setPadding(0); // 去掉padding
		        	// Every data row gets its own table with the header column count.
		        	PdfPTable productBox = new PdfPTable(headMapList.size()); // 列数与表头一致
		        	productBox.setWidthPercentage(headMapList.size() * 20); // 设置表格宽度比例
		        	
		        	int col = 0;
		        	for (Map<String, Object> head : headMapList) {
						String beanName = head.get("dataName").toString();
						String value = "空";
						if ((StringUtils.isNotBlank(beanName))) {
							value = null == map.get(beanName) ? "" : String.valueOf(map.get(beanName));
							if ("null".equals(value)) {
								value = "";
							}
						}
						// Cells holding 合并 are skipped, leaving their room to the span of the cell
						// before them.
						if(!"合并".equals(value)){
				        	PdfPCell versionNameBox = new PdfPCell();
				        	versionNameBox.setBorderWidth(0.5f); // 设置边框宽度
				        	versionNameBox.setFixedHeight(20); // 设置每列固定高度
				        	versionNameBox.setBorderColor(BaseColor.GRAY); // 边框颜色
				        	versionNameBox.setPaddingRight(15);
				        	Paragraph versionName = new Paragraph(value, italic);
				        	versionName.setAlignment(Element.ALIGN_CENTER);
				        	versionNameBox.addElement(versionName);
				        	// A cell with no span entry gets 0 and keeps the default 1x1 cell.
				        	Integer span = Integer.valueOf(String.valueOf(spanMap.getOrDefault(rows + "-" + col, "0")));
				        	if(span > 0){
				        		versionNameBox.setColspan(span);
				        	}
				        	
				        	productBox.addCell(versionNameBox);
		        		}
						col++;
					}
		        	productMainCell.addElement(productBox);
		        	productMainBox.addCell(productMainCell);
		        	document.add(productMainBox);
					rows++;
		        }
				
			} catch (IOException | DocumentException e) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.close", e);
				return;
			} finally {
				// Closing the document finishes the PDF before the file is read back below; this
				// runs even when writing fails.
				if (null != document) {
					document.close();
				}
				if (null != writer) {
					writer.close();
				}
			}

			byte[] bytes = null;
			try {
				bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
			} catch (Exception e) {
				logger.error("exportExcelByData.SpringmvnNewController.exportComExcel.InputStreamByteArray","Exception");
				return;
			}
			// Stored with type pdf; as in the other in-memory exporters, the record is removed
			// whatever saveExcel returns.
			saveExcel(bytes, fileName, userCode, fileType, tenantCode);
			
	    	if(null != fmFchannelDomainBean ){
	    		Map<String,Object> map = new HashMap<>(); 
	    		map.put("fchannelPath", fmFchannelDomainBean.getFchannelPath());
	    		map.put("tenantCode", fmFchannelDomainBean.getTenantCode());
	    		map.put("fileSort", fmFchannelDomainBean.getFileSort());
	    		map.put("fchannelUser", fmFchannelDomainBean.getFchannelUser());
	    		SupQueryResult<FmFchannelReDomainBean> result = fchannelService.queryFchannelPage(map);
	    		logger.debug("exportExcelByData.SpringNewMvc.querySkuOneExcelByFileName.",JsonUtil.buildNormalBinder().toJson(result));
	    		if(null != result && ListUtil.isNotEmpty(result.getList())){
	    			FmFchannelReDomainBean fmFchannelReDomainBean = result.getList().get(0);
	    			fchannelService.deleteFchannel(fmFchannelReDomainBean.getFchannelId());
	    		}
	    	}
		});
	
	}
	
	/**
	 * Queries send-goods lines for the goods-name and goods-number filter in exportSgExcel.
	 */
	@Autowired
	private SgSendgoodsService sgSendgoodsService;
	
	/**
	 * Paged send-goods export run on the pool thread like exportComExcel, but rows come from
	 * makeExcelData1, and a goods name or number filter is first turned into a list of send-goods
	 * codes.
	 */
	public void exportSgExcel(HttpServletRequest request, Map<String, Object> paramMap,
			Map<String, Object> infoMap, String apiRouter,String excelTemplate) {
		// The filter step runs only when goodsName or goodsNo holds a non-empty value; paramMap
		// must be non-null here, since it is read before the empty check below.
		if ((paramMap.get("goodsName") != null && !StringUtils.isEmpty(String.valueOf(paramMap.get("goodsName"))))
				|| (paramMap.get("goodsNo") != null && !StringUtils.isEmpty(String.valueOf(paramMap.get("goodsNo"))))) {
			Map<String,Object> newMap = new HashMap<>();
			// The goods-line query uses a copy without dataState, startDate and endDate, so those
			// filters do not narrow it, while paramMap keeps them for the main query.
			newMap.putAll(paramMap);
			if (paramMap.get("dataState") != null && !StringUtils.isEmpty(String.valueOf(paramMap.get("dataState")))) {
				newMap.remove("dataState");
			}
			if (paramMap.get("startDate") != null && !StringUtils.isEmpty(String.valueOf(paramMap.get("startDate")))) {
				newMap.remove("startDate");
			}
			if (paramMap.get("endDate") != null && !StringUtils.isEmpty(String.valueOf(paramMap.get("endDate")))) {
				newMap.remove("endDate");
			}
			SupQueryResult<SgSendgoodsGoodsReDomain> querySendgoodsGoodsPage = sgSendgoodsService.querySendgoodsGoodsPage(newMap);
			// With no matching goods line the export ends with no file and no log entry.
			if (querySendgoodsGoodsPage == null || CollectionUtils.isEmpty(querySendgoodsGoodsPage.getList())) {
				return ;
			}
			// The codes are joined with commas in the order returned, so S1 and S2 give S1,S2; a
			// send-goods code shared by several lines appears once per line.
			String sendgoodsCode = querySendgoodsGoodsPage.getList().stream().map(u -> u.getSendgoodsCode()).collect(Collectors.joining(",")); 
			paramMap.put("sendgoodsCode", sendgoodsCode);
			// fuzzy and goodsFlag are added to the main query as true.
			paramMap.put("fuzzy", true);
			paramMap.put("goodsFlag", true);
		}
		
		if (MapUtil.isEmpty(paramMap) || MapUtil.isEmpty(infoMap)
				|| StringUtils.isBlank(apiRouter)) {
			logger.error("SpringmvnNewController.exportComExcel", "param is null");
			return;
		}
		
		ExecutorService exService = ThreadPoolFactory.createStoreToDepartThreadPoo();
		exService.execute(() -> {
			String tenantCode = MapUtils.getString(paramMap, "tenantCode");
			if (null == infoMap.get("userCode")) {
				logger.error("SpringmvnNewController.exportComExcel", "userCode is null");
				return;
			}
			
			String userCode = (String) infoMap.get("userCode");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			long  timeMillis = System.currentTimeMillis();
			String formatData = sdf.format(timeMillis);
			String fileName = null == infoMap.get("fileName") ? "" : (String) infoMap.get("fileName");
			fileName =  formatData+"-"+fileName; 
			ArrayList<String> excelHeader = new ArrayList<String>();
			Object headMap = infoMap.get("headMap");
			List<Map<String, Object>> headMapList = (List<Map<String, Object>>) JsonUtil.buildNormalBinder().getJsonToList(JsonUtil.buildNormalBinder().toJson(headMap),Map.class);
			for (Map<String, Object> map : headMapList) {
				String showName = map.get("showName").toString();
				excelHeader.add(showName);
			}
			String[] headers = excelHeader.toArray(new String[excelHeader.size()]);
			// 第一步，创建一个HSSFWorkbook，对应一个Excel文件
			HSSFWorkbook workbook = new HSSFWorkbook();
			// 第二步，在workbook中添加一个sheet,对应Excel文件中的sheet
			HSSFSheet sheet = workbook.createSheet(fileName);
			// 第三步，在sheet中添加表头第0行
			HSSFRow row = sheet.createRow(0);
			// 第四步，创建单元格，并设置值表头
			for (short i = 0; i < headers.length; i++) {
				HSSFCell cell = row.createCell(i);
				HSSFRichTextString text = new HSSFRichTextString(headers[i]);
				cell.setCellValue(text);
				HSSFCellStyle  headerStyle = workbook.createCellStyle();
				HSSFFont font = workbook.createFont();
				font.setFontName("仿宋_GB2312");
				font.setFontHeightInPoints((short) 10);
				font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				headerStyle.setFont(font);
				cell.setCellStyle(headerStyle);
			}

			int index = 0;
			int page =  null == paramMap.get("page") ? 1 :Integer.valueOf(paramMap.get("page").toString());
			while (true) {
				paramMap.put("page", page);
				makePage(paramMap);
				// 获取数据
				PostParamMap<String, Object> pmap = new PostParamMap(apiRouter);
				pmap.putParamToJson("map", paramMap);
				String json = htmlIBaseService.sendMesReJson(pmap);
				logger.error("SpringmvnNewController.exportComExcel.fromDataList.excelTemplate", excelTemplate);
				
				// paramMap is passed on so that each record's goods lines can be filtered by the
				// same goodsName and goodsNo.
				List<Map<String, Object>> fromDataList = makeExcelData1(json,apiRouter,paramMap);
				if (ListUtil.isEmpty(fromDataList)) {
					logger.error("SpringmvnNewController.exportComExcel.fromDataList", json);
					// 生成文件 并且保存
					String fileType = "xls";
					String tempPath = buildTempPath("/tmp/", fileName, fileType);
					if (StringUtils.isBlank(tempPath)) {
						logger.error("SpringmvnNewController.exportComExcel.tempPath", tempPath);
						return;
					}

					OutputStream outputStream = null;
					try {
						outputStream = new FileOutputStream(tempPath);
						workbook.write(outputStream);
						outputStream.flush();
					} catch (IOException e) {
						logger.error("SpringmvnNewController.exportComExcel.close", e);
						return;
					} finally {
						if (null != outputStream) {
							try {
								outputStream.close();
							} catch (IOException e) {
							}
						}
					}

					byte[] bytes = null;
					try {
					    bytes = ExportExcelUtlis.InputStreamByteArray(tempPath);
				    } catch (Exception e) {
					     logger.error("SpringmvnNewController.exportComExcel.InputStreamByteArray", e);
					     return;
				    }
					saveExcel(bytes, fileName, userCode, fileType, tenantCode);
					return;
				}
				logger.error("SpringmvnNewController.exportComExcel.fromDataList------------check", fromDataList);
				// 成数据
				List<Object[]> dataList = new ArrayList<Object[]>();
				ArrayList<String> data = null;
				for (Map<String, Object> map : fromDataList) {
					data = new ArrayList<String>();
					for (Map<String, Object> head : headMapList) {
						String beanName = head.get("dataName").toString();
						String value = "";
						if ((StringUtils.isNotBlank(beanName))) {
							value = null == map.get(beanName) ? "" : String.valueOf(map.get(beanName));
							if ("null".equals(value)) {
								value = "";
							}
						}
						data.add(value);
					}
					Object[] array = data.toArray(new String[data.size()]);
					dataList.add(array);
				}
				// 处理数据
				try {
					ExportExcelUtlis.exportExcel(sheet, row, headers, dataList,
							"yyyy-MM-dd HH:mm:ss", index);
				} catch (Exception e) {
					logger.error("SpringmvnNewController.exportComExcel.exportExcel", "Exception");
					return;
				}
				index += dataList.size();
				page += 1;
			}
		});
	}
	
	/**
	 * Parses one page of send-goods JSON into one row map per send-goods record. Returns null for
	 * an empty page, which ends the paged export.
	 */
	protected List<Map<String, Object>> makeExcelData1(String json, String apiRouter, Map<String, Object> paramMap) {
		SupQueryResult supQueryResult = JsonUtil.buildNormalBinder().getJsonToObject(json, SupQueryResult.class);
		// The page's list is converted to SgSendgoodsReDomain through a JSON round trip.
		List<SgSendgoodsReDomain> sgSendgoodsReDomainList = (List<SgSendgoodsReDomain>) JsonUtil.buildNormalBinder().getJsonToList(
				JsonUtil.buildNormalBinder().toJson(supQueryResult.getList()), SgSendgoodsReDomain.class);
		logger.error("SpringmvnNewController.exportComExcel.fromDataList-ocContractReDomainList", JsonUtil.buildNormalBinder().toJson(sgSendgoodsReDomainList));

		if (ListUtil.isEmpty(sgSendgoodsReDomainList)) {
			return null;
		}
		List<Map<String, Object>> mapList = new ArrayList<>();
		for (SgSendgoodsReDomain sgSendgoodsReDomain : sgSendgoodsReDomainList) {
			Map<String, Object> stringObjectMap = coverYgSgExport(sgSendgoodsReDomain, paramMap);
			mapList.add(stringObjectMap);
		}
		return mapList;
	}

	/**
	 * Flattens one send-goods record into a row map. Each goods line that passes the filter writes
	 * the same keys into one map, so the row shows the last matching line's values; a record with
	 * no lines, or none matching, gives an empty map and hence a blank row.
	 */
	private Map<String, Object> coverYgSgExport(SgSendgoodsReDomain sgSendgoodsReDomain, Map<String, Object> paramMap) {
		HashMap<String, Object> resultMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(sgSendgoodsReDomain.getSgSendgoodsGoodsDomainList())) {
			List<SgSendgoodsGoodsDomain> sgSendgoodsGoodsDomainList = sgSendgoodsReDomain.getSgSendgoodsGoodsDomainList();
			for (SgSendgoodsGoodsDomain sgSendgoodsGoodsDomain : sgSendgoodsGoodsDomainList) {
				// When both goodsName and goodsNo are given, a line must contain both as
				// substrings to be kept; matching is case-sensitive.
				if ((paramMap.get("goodsName") != null && !StringUtils.isEmpty(String.valueOf(paramMap.get("goodsName")))
						|| paramMap.get("goodsNo") != null && !StringUtils.isEmpty(String.valueOf(paramMap.get("goodsNo"))))) {
					// 按货品名称或货品编号过滤，不匹配的货品跳过
					if ((paramMap.get("goodsName") != null && !StringUtils.isEmpty(String.valueOf(paramMap.get("goodsName"))) && !sgSendgoodsGoodsDomain.getGoodsName().contains(String.valueOf(paramMap.get("goodsName"))))
							|| (paramMap.get("goodsNo") != null && !StringUtils.isEmpty(String.valueOf(paramMap.get("goodsNo"))) && !sgSendgoodsGoodsDomain.getGoodsNo().contains(String.valueOf(paramMap.get("goodsNo"))))) {
						continue;
					}
				}
				resultMap.put("contractBillcode", sgSendgoodsGoodsDomain.getContractBillcode());
				resultMap.put("contractNbbillcode", sgSendgoodsGoodsDomain.getContractNbbillcode());
				resultMap.put("sendgoodsCode", sgSendgoodsGoodsDomain.getSendgoodsCode());
				resultMap.put("goodsNo", sgSendgoodsGoodsDomain.getGoodsNo());
				resultMap.put("goodsName", sgSendgoodsGoodsDomain.getGoodsName());
				// For ContractGoodsGtype 1 these three values are kept as they are; for any other
				// type they are rounded half-up to two decimals, so 3.145 becomes 3.15.
				if ("1".equals(sgSendgoodsGoodsDomain.getContractGoodsGtype())) {
					resultMap.put("pricesetNprice", sgSendgoodsGoodsDomain.getPricesetNprice());
				} else {
					resultMap.put("pricesetNprice", sgSendgoodsGoodsDomain.getPricesetNprice().setScale(2, RoundingMode.HALF_UP));
				}
				if ("1".equals(sgSendgoodsGoodsDomain.getContractGoodsGtype())) {
					resultMap.put("contractGoodsPrice", sgSendgoodsGoodsDomain.getContractGoodsPrice());
				} else {
					resultMap.put("contractGoodsPrice", sgSendgoodsGoodsDomain.getContractGoodsPrice().setScale(2, RoundingMode.HALF_UP));
				}
				if ("1".equals(sgSendgoodsGoodsDomain.getContractGoodsGtype())) {
					resultMap.put("goodsAhnum", sgSendgoodsGoodsDomain.getGoodsAhnum());
				} else {
					resultMap.put("goodsAhnum", sgSendgoodsGoodsDomain.getGoodsAhnum().setScale(2, RoundingMode.HALF_UP));
				}
				// Amount, money and weight are copied unrounded for every type.
				resultMap.put("goodsCamount", sgSendgoodsGoodsDomain.getGoodsCamount());

				resultMap.put("contractGoodsMoney", sgSendgoodsGoodsDomain.getContractGoodsMoney());

				resultMap.put("goodsAhweight", sgSendgoodsGoodsDomain.getGoodsAhweight());
				// The date comes from the send-goods record, not the goods line, and is left out
				// when null.
				if (sgSendgoodsReDomain.getSendgoodsGddate() != null) {
					resultMap.put("sendgoodsGddate", DateUtils.getDateString(sgSendgoodsReDomain.getSendgoodsGddate(), "yyyy-MM-dd HH:mm:ss"));
				}
				// A null appraisal counts as 2; 1 gives 是 (yes), and 2 or any other number gives 否
				// (no). A non-numeric value throws NumberFormatException.
				Integer flg = null==sgSendgoodsGoodsDomain.getContractGoodsAppraise() ? 2 :Integer.valueOf(sgSendgoodsGoodsDomain.getContractGoodsAppraise());
				switch (flg) {
					case 1:
						resultMap.put("contractAppraise", "是");
						break;
					case 2:
						resultMap.put("contractAppraise", "否");
						break;
	
					default:
						resultMap.put("contractAppraise", "否");
						break;
				}
			
			}
			
		}
		
		return resultMap;
	}
}
