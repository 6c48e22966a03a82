// Stand-in for the outside settings cache: reads its entries from sup-dis.properties on the class path
// (stubs/resources), each under "<cache name>.<key>".
package com.yqbsoft.laser.service.suppercore.cache.dis;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class SupDisUtil {

	private static final Properties CACHE = new Properties();

	static {
		try (InputStream in = SupDisUtil.class.getResourceAsStream("/sup-dis.properties")) {
			if (null != in) {
				CACHE.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String getMap(String cacheName, String key) {
		return CACHE.getProperty(cacheName + "." + key);
	}
}
