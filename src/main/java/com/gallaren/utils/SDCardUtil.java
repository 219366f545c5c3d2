package com.gallaren.utils;

import java.io.File;
import java.io.IOException;

/**
 * 存储卡工具类
 */
public class SDCardUtil {

	/**
	 * Whether files can be written under the folder: a test file is created there and removed
	 * again.
	 */
	public static boolean checkFsWritable(String directoryName) {
		File directory = new File(directoryName);
		if (!directory.isDirectory() && !directory.mkdirs()) {
			return false;
		}
		File probe = new File(directory, ".probe");
		try {
			if (probe.exists()) {
				probe.delete();
			}
			if (!probe.createNewFile()) {
				return false;
			}
			probe.delete();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
