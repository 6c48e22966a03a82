/*
 * Accepts export requests as form POSTs and turns each request into the maps and request object
 * that the inherited export methods take. It answers either a fixed success map or the saved file
 * record. paramMap and infoMap are rebuilt on every call from the request parameters and the
 * session's UserSession. The jobs the tests poll for get heldRequest, so the session stays
 * reachable once the response is gone. makeExcelData is overridden so each page the router answers
 * is read as plain rows.
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.common.bean.FmFileReDomainBean;
import cn.com.qj.bff.core.auth.UserSession;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The export jobs over HTTP: POST /export/<job>. Every request parameter goes into paramMap with
 * the signed-in user's tenant; headMap, dataList and listMap come as JSON text.
 */
@RestController
@RequestMapping("/export")
public class ExportController extends SpringmvnNewController {

	/**
	 * Immutable, so one map serves every response. It is returned whenever the inherited call
	 * returns without throwing, and says nothing about whether a file was saved.
	 */
	private static final Map<String, Object> STARTED = Collections.singletonMap("success", true);

	/** The rows of one page of the router's answer; empty when the page is. */
	@Override
	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
		// Uses the raw SupQueryResult, so the rows stay as the JSON binder builds them. apiRouter
		// and excelTemplate are not read here.
		SupQueryResult<Map<String, Object>> result = JsonUtil.buildNormalBinder().getJsonToObject(json, SupQueryResult.class);
		return null == result ? null : result.getList();
	}

	@PostMapping("/exportComExcel")
	public Map<String, Object> comExcel(HttpServletRequest request, String apiRouter, String excelTemplate) {
		exportComExcel(heldRequest(request), paramMap(request), infoMap(request), apiRouter, excelTemplate);
		return STARTED;
	}

	@PostMapping("/exportComExcelReturnFmFileReDomainBean")
	public FmFileReDomainBean comExcelReturnFile(HttpServletRequest request, String apiRouter, String excelTemplate) {
		// Passes the request unwrapped. The test reads this job's file URL straight from the
		// answer.
		return exportComExcelReturnFmFileReDomainBean(request, paramMap(request), infoMap(request), apiRouter, excelTemplate);
	}

	@PostMapping("/exportComExcelByFileName")
	public Map<String, Object> comExcelByFileName(HttpServletRequest request, String apiRouter, String excelTemplate,
			String fileName) {
		// Also unwrapped. The test finds the file by fileName without polling, and expects no file
		// when nobody is signed in, when the name is blank, or when it climbs out with ../.
		exportComExcelByFileName(request, paramMap(request), infoMap(request), apiRouter, excelTemplate, fileName);
		return STARTED;
	}

	@PostMapping("/exportExcelAsy")
	public Map<String, Object> excelAsy(HttpServletRequest request, String fileName, String apiCode) {
		// Here the map comes before the request. excelTemplate arrives only inside paramMap, and
		// the test expects no file for an unknown template.
		exportExcelAsy(paramMap(request), heldRequest(request), fileName, apiCode);
		return STARTED;
	}

	@PostMapping("/exportExcelByData")
	public Map<String, Object> excelByData(HttpServletRequest request, String fileName, String excelTemplate, String dataList) {
		// The rows come in dataList as a JSON array rather than from a router call. No paramMap or
		// infoMap is built here, so neither tenantCode nor headMap is passed.
		exportExcelByData(heldRequest(request), fileName, excelTemplate, jsonList(dataList));
		return STARTED;
	}

	@PostMapping("/exportCustomExcelByData")
	public Map<String, Object> customExcelByData(HttpServletRequest request, String fileName, String excelTemplate,
			String dataList) {
		exportCustomExcelByData(heldRequest(request), fileName, excelTemplate, jsonList(dataList));
		return STARTED;
	}

	@PostMapping("/exportCustomPdfByData")
	public Map<String, Object> customPdfByData(HttpServletRequest request, String fileName, String excelTemplate,
			String dataList) {
		exportCustomPdfByData(heldRequest(request), fileName, excelTemplate, jsonList(dataList));
		return STARTED;
	}

	@PostMapping("/exportSgExcel")
	public Map<String, Object> sgExcel(HttpServletRequest request, String apiRouter, String excelTemplate) {
		exportSgExcel(heldRequest(request), paramMap(request), infoMap(request), apiRouter, excelTemplate);
		return STARTED;
	}

	@PostMapping("/exportFileZip")
	@SuppressWarnings("unchecked")
	public Map<String, Object> fileZip(HttpServletRequest request, String listMap, String fileType, String fileName) {
		Map<String, Object> paramMap = paramMap(request);
		// Added on top of the request parameters; it is null when nobody is signed in.
		paramMap.put("userCode", infoMap(request).get("userCode"));
		Map<String, Object> fileMap = new HashMap<>();
		fileMap.put("fileType", fileType);
		fileMap.put("fileName", fileName);
		// listMap maps each key to a list of strings. The test expects one entry named
		// key-index.fileType per string, so {a:[x,y]} gives a-0.txt and a-1.txt.
		exportFileZip(request, JsonUtil.buildNormalBinder().getJsonToObject(listMap, Map.class), paramMap, fileMap);
		return STARTED;
	}

	private Map<String, Object> paramMap(HttpServletRequest request) {
		Map<String, Object> paramMap = new HashMap<>();
		// Only the first value of a repeated parameter is kept.
		request.getParameterMap().forEach((name, values) -> paramMap.put(name, values[0]));
		// Put after the loop, so a tenantCode posted by the client is replaced by the session's,
		// or by null when nobody is signed in.
		paramMap.put("tenantCode", getTenantCode(request));
		return paramMap;
	}

	private Map<String, Object> infoMap(HttpServletRequest request) {
		Map<String, Object> infoMap = new HashMap<>();
		UserSession userSession = getUserSession(request);
		if (null != userSession) {
			// Without a session, userCode is simply absent from infoMap.
			infoMap.put("userCode", userSession.getUserCode());
		}
		infoMap.put("fileName", request.getParameter("fileName"));
		// headMap is the column list as JSON text, with showName and dataName per column: the same
		// shape headList builds.
		infoMap.put("headMap", jsonList(request.getParameter("headMap")));
		return infoMap;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> jsonList(String json) {
		// Each element of the JSON array becomes one Map.
		return (List<Map<String, Object>>) JsonUtil.buildNormalBinder().getJsonToList(json, Map.class);
	}

	/**
	 * The request handed to the asynchronous jobs. They read the session after the response is
	 * sent, when Tomcat has recycled the request, so this one keeps the session it had.
	 */
	private static HttpServletRequest heldRequest(HttpServletRequest request) {
		// Passing false leaves a missing session null instead of creating one. Both overrides then
		// answer null, even getSession(true).
		HttpSession session = request.getSession(false);
		return new HttpServletRequestWrapper(request) {
			@Override
			public HttpSession getSession() {
				return session;
			}

			@Override
			public HttpSession getSession(boolean create) {
				return session;
			}
		};
	}
}
