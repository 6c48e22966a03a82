package cn.com.qj.bff.common.send;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Calls the backend router: posts a call's api code and parameters as a form to the address of
 * the bff.router.url setting and reads the JSON it answers.
 */
@Service
public class HtmlIBaseService {

	private final RestTemplate restTemplate = new RestTemplate();

	@Value("${bff.router.url}")
	private String routerUrl;

	public String sendMesReJson(PostParamMap<String, Object> pmap) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		// apiCode goes in first; a parameter also named apiCode would be added as a second value
		// under the same form name.
		form.add("apiCode", pmap.getApiCode());
		// Every value is sent as its String.valueOf text, so maps and beans must already be JSON
		// text, as putParamToJson makes them. A null value stays a null form entry.
		pmap.forEach((key, value) -> form.add(key, null == value ? null : String.valueOf(value)));
		return restTemplate.postForObject(routerUrl, form, String.class);
	}

	public <T> T senReObject(PostParamMap<String, Object> pmap, Class<T> clazz) {
		return JsonUtil.buildNormalBinder().getJsonToObject(sendMesReJson(pmap), clazz);
	}

	/** A page of results whose rows are read as clazz. */
	@SuppressWarnings("unchecked")
	public <T> SupQueryResult<T> sendReQueryResult(PostParamMap<String, Object> pmap, Class<T> clazz) {
		JsonUtil binder = JsonUtil.buildNormalBinder();
		SupQueryResult<T> result = senReObject(pmap, SupQueryResult.class);
		if (null != result) {
			// The first binding leaves rows as generic maps; writing them back to JSON and reading
			// them as clazz gives typed rows. A null result is returned unchanged.
			result.setList((List<T>) binder.getJsonToList(binder.toJson(result.getList()), clazz));
		}
		return result;
	}
}
