/*
 * Stand-in for the backend router that the service posts its calls to: an in-memory store that
 * holds only what callers saved. An api code <system>.<object>.<verb><Table>[Page] with verb
 * save stores its one JSON parameter as a row of <Table> (giving it <table>Id when it has none),
 * delete removes the row whose <table>Id is given, and query...Page answers {list, total} of the
 * rows that match the map parameter, cut to startRow..endRow. fm.file.saveFile decodes the files,
 * writes them under stub.file.dir (served at /files/) and stores and answers the file record
 * with a relative fileUrl.
 */
package stub.backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

@RestController
public class RouterStub {

	private static final Pattern API_CODE = Pattern.compile("[a-z]+\\.[a-z]+\\.(save|delete|query)([A-Z]\\w*?)(Page)?");
	private static final List<String> PAGING = Arrays.asList("page", "rows", "startRow", "endRow");

	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
	private final AtomicInteger ids = new AtomicInteger();

	@Value("${stub.file.dir}")
	private String fileDir;

	@PostMapping("/router")
	public Object call(@RequestParam Map<String, String> params) throws IOException {
		String apiCode = params.remove("apiCode");
		if ("fm.file.saveFile".equals(apiCode)) {
			return saveFile(params);
		}
		Matcher api = API_CODE.matcher(String.valueOf(apiCode));
		if (!api.matches()) {
			throw new ResponseStatusException(HttpStatus.NOT_FOUND, "unknown api code " + apiCode);
		}
		String table = api.group(2);
		String idKey = Character.toLowerCase(table.charAt(0)) + table.substring(1) + "Id";
		List<Map<String, Object>> rows = tables.computeIfAbsent(table, name -> new ArrayList<>());
		synchronized (rows) {
			switch (api.group(1)) {
			case "save":
				if (params.size() != 1) {
					throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "save takes one JSON parameter");
				}
				return save(rows, idKey, readMap(params.values().iterator().next()));
			case "delete":
				String id = params.get(idKey);
				rows.removeIf(row -> String.valueOf(row.get(idKey)).equals(id));
				return params;
			default:
				return query(rows, null == params.get("map") ? new LinkedHashMap<>()
						: readMap(params.get("map")));
			}
		}
	}

	private Map<String, Object> readMap(String json) throws IOException {
		return mapper.readValue(json, new TypeReference<Map<String, Object>>() {});
	}

	private Map<String, Object> save(List<Map<String, Object>> rows, String idKey, Map<String, Object> row) {
		row.putIfAbsent(idKey, ids.incrementAndGet());
		rows.add(row);
		return row;
	}

	/** A row matches when each filter value is equal to the row's, or one of its comma-separated parts. */
	private Map<String, Object> query(List<Map<String, Object>> rows, Map<String, Object> filter) {
		List<Map<String, Object>> found = rows.stream().filter(row -> filter.entrySet().stream()
				.allMatch(entry -> PAGING.contains(entry.getKey()) || null == entry.getValue() || !row.containsKey(entry.getKey())
						|| Arrays.asList(String.valueOf(entry.getValue()).split(",")).contains(String.valueOf(row.get(entry.getKey())))))
				.collect(Collectors.toList());
		int start = Math.min(found.size(), Integer.parseInt(String.valueOf(filter.getOrDefault("startRow", 0))));
		int end = Math.min(found.size(), Integer.parseInt(String.valueOf(filter.getOrDefault("endRow", found.size()))));
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("list", found.subList(start, Math.max(start, end)));
		result.put("total", found.size());
		return result;
	}

	private Map<String, Object> saveFile(Map<String, String> params) throws IOException {
		Map<String, Object> record = readMap(params.get("fmFileDomainBean"));
		List<Map<String, Object>> fileBeans = mapper.readValue(params.get("fileBeanList"), new TypeReference<List<Map<String, Object>>>() {});
		List<Map<String, Object>> rows = tables.computeIfAbsent("File", name -> new ArrayList<>());
		synchronized (rows) {
			save(rows, "fileId", record);
			for (Map<String, Object> fileBean : fileBeans) {
				// The JSON holds the bytes Base64-encoded, and those bytes are the Base64 text of the file.
				byte[] content = Base64.getDecoder().decode(Base64.getDecoder().decode(String.valueOf(fileBean.get("bytes"))));
				String fileUrl = record.get("rootPath") + "" + record.get("fileId") + "." + fileBean.get("fileType");
				Path target = Paths.get(fileDir, fileUrl);
				Files.createDirectories(target.getParent());
				Files.write(target, content);
				record.put("fileUrl", fileUrl);
			}
		}
		return record;
	}
}
