/*
 * Extracts a zip by streaming its entries in order into files under the target folder, making
 * missing parent folders as it goes. Each entry's path is made canonical and checked against the
 * folder before anything is written. The first failing entry throws, and any entries already
 * extracted stay on disk.
 */
package com.gallaren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具类
 */
public class ZipUtil {

	/**
	 * 解压zip包到指定目录. Folders inside the zip are created under outPathString; an entry whose
	 * path would leave that folder is refused.
	 *
	 * @param zipFileString 压缩包路径
	 * @param outPathString 解压目录
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		File outDir = new File(outPathString);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		// The trailing separator stops a sibling folder such as out2 from passing the prefix test
		// for out.
		String outCanonical = outDir.getCanonicalPath() + File.separator;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry zipEntry;
			// One buffer is reused for every entry's copy.
			byte[] buffer = new byte[8192];
			while ((zipEntry = inZip.getNextEntry()) != null) {
				File target = new File(outDir, zipEntry.getName());
				if (!target.getCanonicalPath().startsWith(outCanonical)) {
					throw new IOException("zip entry outside the target folder: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					target.mkdirs();
				} else {
					File parent = target.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					OutputStream out = new FileOutputStream(target);
					try {
						// Reads from inZip stop at the end of the current entry, so copy writes
						// only this entry's bytes.
						copy(inZip, out, buffer);
					} finally {
						out.close();
					}
				}
				inZip.closeEntry();
			}
		} finally {
			inZip.close();
		}
	}

	private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}
}
