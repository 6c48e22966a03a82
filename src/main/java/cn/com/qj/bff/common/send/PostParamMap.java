package cn.com.qj.bff.common.send;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

import java.util.HashMap;

/**
 * The parameters of one backend call, with the api code that names the call.
 */
public class PostParamMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final String apiCode;

	/**
	 * The api code is fixed for the map's life; the entries hold only the call's arguments.
	 */
	public PostParamMap(String apiCode) {
		this.apiCode = apiCode;
	}

	public String getApiCode() {
		return apiCode;
	}

	/** Puts value under key as JSON text. */
	@SuppressWarnings("unchecked")
	public void putParamToJson(K key, Object value) {
		// Stores the JSON text, not the object, so V must accept a String; any other V fails only
		// where a value is read back as V.
		put(key, (V) JsonUtil.buildNormalBinder().toJson(value));
	}
}
