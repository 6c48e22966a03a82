// Stand-in for the outside file helper the controllers import: writes bytes to disk and zips files.
package com.yqbsoft.laser.service.tool.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ImageUtils {

	/** Writes bytes to path, making its folders; a failure is printed and leaves no file. */
	public static void writeImageToDisk(byte[] bytes, String path) {
		try {
			Path target = Paths.get(path);
			Files.createDirectories(target.toAbsolutePath().getParent());
			Files.write(target, bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Zips each file as an entry under its own name into zipPath; deleteSources removes them after. */
	public static void toZip(List<String> srcFiles, String zipPath, boolean deleteSources) throws IOException {
		try (OutputStream out = Files.newOutputStream(Paths.get(zipPath));
				ZipOutputStream zip = new ZipOutputStream(out)) {
			for (String src : srcFiles) {
				zip.putNextEntry(new ZipEntry(new File(src).getName()));
				zip.write(Files.readAllBytes(Paths.get(src)));
				zip.closeEntry();
			}
		}
		if (deleteSources) {
			for (String src : srcFiles) {
				Files.deleteIfExists(Paths.get(src));
			}
		}
	}
}
